package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * Spinner dialog shown while something loads.
 */
public class LoadingDialog {

    /**
     * Builds (does not show) the dialog. An empty or null message shows the spinner alone. Back
     * cancels it; a touch outside does not.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = LayoutInflater.from(context).inflate(R.layout.mdroid_dialog_loading, null);
        TextView tv_msg = view.findViewById(R.id.tv_loading_msg);
        if (msg == null || msg.equals("")) {
            tv_msg.setVisibility(View.GONE);
        } else {
            tv_msg.setText(msg);
        }
        Dialog dialog = new Dialog(context, R.style.mdroid_Dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(view);
        return dialog;
    }
}
