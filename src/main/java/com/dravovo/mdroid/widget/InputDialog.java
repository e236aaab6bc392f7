/*
 * Builds and shows an input dialog in its constructor. It inflates the layout, fills in the title,
 * hint and optional starting text, wires Cancel and OK, sizes the window and calls show(). The
 * listener and the length cap are set after construction; the listener still works because OK
 * reads mListener only when tapped.
 */
package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.R;

/**
 * One-line text input dialog. The constructor shows it; OK hands the trimmed text to the
 * listener and closes the dialog.
 */
public class InputDialog extends Dialog {
    private EditText et_input;
    private OnDialogClickListener mListener;

    public interface OnDialogClickListener {
        void onClick(String text);
    }

    public InputDialog(Context context, String title, String text, String hint) {
        super(context, R.style.mdroid_Dialog);
        View view = LayoutInflater.from(context).inflate(R.layout.mdroid_dialog_input, null);
        setContentView(view);
        TextView tv_title = view.findViewById(R.id.tv_title);
        et_input = view.findViewById(R.id.et_input);
        tv_title.setText(title);
        et_input.setHint(hint);
        if (text != null) {
            et_input.setText(text);
            // Starting text puts the cursor at its end; null leaves the field empty.
            et_input.setSelection(et_input.getText().length());
        }
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (mListener != null) {
                // Without a listener OK just closes the dialog.
                mListener.onClick(et_input.getText().toString().trim());
            }
            dismiss();
        });
        // The window is 85% of the screen's pixel width, and its height wraps the content.
        getWindow().setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Asks for the soft keyboard to be visible when the dialog shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        show();
    }

    /**
     * Caps the number of characters that can be typed.
     */
    public void setMaxLenth(int maxLength) {
        // Replaces any input filters the layout set on the field.
        et_input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mListener = listener;
    }
}
