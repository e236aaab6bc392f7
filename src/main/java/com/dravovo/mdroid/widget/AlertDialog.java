/*
 * The Builder's setters only record a title, a message, and a label and listener for each button,
 * each call overwriting the last. create() builds a new dialog and applies them: the title only
 * when non-empty, the message always, and each button only when its label is non-null. create()
 * does not show the dialog.
 */
package com.dravovo.mdroid.widget;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Two-button alert built by {@link Builder}. Both buttons may share one listener, which tells them
 * apart by `which` (DialogInterface.BUTTON_NEGATIVE or BUTTON_POSITIVE); a click also closes the
 * dialog.
 */
public class AlertDialog extends android.app.AlertDialog {

    /**
     * Protected, so code outside the package and subclasses gets instances through
     * Builder.create().
     */
    protected AlertDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private String mNegativeText;
        private String mPositiveText;
        private DialogInterface.OnClickListener mNegativeListener;
        private DialogInterface.OnClickListener mPositiveListener;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * A null or empty title shows no title row.
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(mContext);
            if (mTitle != null && !mTitle.equals("")) {
                dialog.setTitle(mTitle);
            }
            // Set even when null, so no setMessage call gives an empty message.
            dialog.setMessage(mMessage);
            if (mNegativeText != null) {
                // A non-null label with a null listener still adds the button.
                dialog.setButton(BUTTON_NEGATIVE, mNegativeText, mNegativeListener);
            }
            if (mPositiveText != null) {
                dialog.setButton(BUTTON_POSITIVE, mPositiveText, mPositiveListener);
            }
            return dialog;
        }
    }
}
