/*
 * Builds a colour-picking dialog in code. A vertical LinearLayout holds a title, a ColorPickerView
 * that starts at the given colour, and an OK text. The view holds the colour being edited. Only a
 * tap on OK reads it through getColor() and passes it to the listener, so closing the dialog any
 * other way reports nothing. The listener can be set at any time before that tap.
 */
package com.dravovo.mdroid.widget.colorpicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.tools.ScreenUtils;

/**
 * Dialog for picking a colour of one's own. "确定" hands the colour to the listener and closes the
 * dialog.
 */
public class ColorPickerDialog extends Dialog {
    private final ColorPickerView mPickerView;
    private OnColorChangedListener mListener;

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    public ColorPickerDialog(Context context, int initialColor) {
        super(context, R.style.mdroid_Dialog);
        int pad = ScreenUtils.dp2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundResource(R.drawable.mdroid_dialog_bg);
        // The bottom padding is zero, so the 48dp OK row reaches the dialog's lower edge.
        root.setPadding(pad, pad, pad, 0);

        TextView title = new TextView(context);
        title.setText("自定义颜色");
        title.setTextSize(17);
        title.setTextColor(0xFF333333);
        title.setGravity(Gravity.CENTER);
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 36)));

        mPickerView = new ColorPickerView(context, initialColor);
        root.addView(mPickerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView ok = new TextView(context);
        ok.setText("确定");
        ok.setTextSize(16);
        ok.setTextColor(0xFFD4453B);
        ok.setGravity(Gravity.CENTER);
        // The listener is optional; without one, the tap only closes the dialog.
        ok.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.colorChanged(mPickerView.getColor());
            }
            dismiss();
        });
        root.addView(ok, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.dp2px(context, 48)));

        setContentView(root);
        // The window is 85% of the screen width and as tall as its content. For example, a 1080 px
        // wide screen gives 918 px.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        mListener = listener;
    }
}
