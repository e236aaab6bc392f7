/*
 * Shows a bottom dialog with a title and one EditText prefilled with the given text and hint. OK
 * hands the typed text as a String to the inherited listener and dismisses; Cancel only dismisses.
 * A length cap can be set before or after initView, because it is kept in mMaxLength and applied
 * whenever the field exists. The window requests the soft keyboard and resizes around it.
 */
package com.dravovo.mdroid.widget.popupmenu;

import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dravovo.mdroid.R;
import com.dravovo.mdroid.widget.BaseBottomAnimDialog;

/**
 * Titled bottom text field. "确定" gives the text (a String) to the listener and closes it.
 */
public class PopupMenuTxt extends BaseBottomAnimDialog {
    private final String mTitle;
    private final String mText;
    private final String mHint;
    /**
     * A value of 0 or less means no cap.
     */
    private int mMaxLength = 0;
    /**
     * This is null until initView runs, which is why setMaxLenth checks it.
     */
    private EditText et_txt;

    public PopupMenuTxt(View anchor, String title, String text, String hint) {
        super(anchor, false);
        mTitle = title;
        mText = text;
        mHint = hint;
    }

    /**
     * Caps the number of characters that can be typed (0: no cap).
     */
    public void setMaxLenth(int maxLength) {
        mMaxLength = maxLength;
        // Clearing is needed to remove a cap, since applyMaxLength only sets filters for positive
        // values. For example, setting 20 and then 0 leaves no limit.
        if (et_txt != null && maxLength <= 0) et_txt.setFilters(new InputFilter[0]);
        if (et_txt != null) applyMaxLength();
    }

    @Override
    public int getLayoutId() {
        return R.layout.mdroid_popup_menu_txt;
    }

    @Override
    public void initView(View root) {
        ((TextView) root.findViewById(R.id.spinner_title)).setText(mTitle);
        et_txt = (EditText) root.findViewById(R.id.et_txt);
        et_txt.setHint(mHint);
        applyMaxLength();
        if (mText != null) {
            et_txt.setText(mText);
            // Puts the cursor after the prefilled text.
            et_txt.setSelection(et_txt.getText().length());
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        root.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        root.findViewById(R.id.tv_ok).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPopupWindowItemClick(et_txt.getText().toString());
            }
            dismiss();
        });
    }

    private void applyMaxLength() {
        if (mMaxLength > 0) {
            // Replaces every filter on the field with this single length filter.
            et_txt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
        }
    }
}
