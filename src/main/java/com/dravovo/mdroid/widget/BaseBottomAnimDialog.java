package com.dravovo.mdroid.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.dravovo.mdroid.R;

/**
 * Full-width popup that slides up from the bottom of the screen, shown in a dialog window. On
 * first show it inflates getLayoutId(), sets it as the content and calls initView(root), so
 * subclasses may use both root.findViewById and findViewById there, and fields set in their
 * constructors are ready. The result of a pick goes to listener.onPopupWindowItemClick(Object).
 * <p>
 * It holds its dialog rather than being one, so that in subclasses the simple name
 * OnClickListener still means the imported View.OnClickListener (a Dialog subclass would inherit
 * DialogInterface.OnClickListener under that name). Back, a touch outside and dismiss() all end
 * in dismiss(), which subclasses may override.
 */
public abstract class BaseBottomAnimDialog {
    protected Context mContext;
    protected OnPopupWindowClickListener listener;
    private final boolean isFullScreen;
    private final BottomDialog mDialog;

    public interface OnPopupWindowClickListener {
        void onPopupWindowItemClick(Object object);
    }

    /**
     * @param anchor       any view of the screen; it supplies the context
     * @param isFullScreen true makes the popup as tall as the screen, false wraps its content
     */
    public BaseBottomAnimDialog(View anchor, boolean isFullScreen) {
        this(anchor, isFullScreen, true);
    }

    /**
     * @param canceledOnTouchOutside whether a touch above the popup closes it (true by default)
     */
    public BaseBottomAnimDialog(View anchor, boolean isFullScreen, boolean canceledOnTouchOutside) {
        this.mContext = anchor.getContext();
        this.isFullScreen = isFullScreen;
        this.mDialog = new BottomDialog(anchor.getContext());
        mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    public abstract int getLayoutId();

    public abstract void initView(View root);

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismissDialog();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Called when the popup stops (after it was closed).
     */
    protected void onStop() {
    }

    public Window getWindow() {
        return mDialog.getWindow();
    }

    public Context getContext() {
        return mDialog.getContext();
    }

    public <T extends View> T findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnPopupWindowClickListener(OnPopupWindowClickListener listener) {
        this.listener = listener;
    }

    /**
     * Same as MBaseFragment.showAlertDialog: negativeButton (default "确定") is BUTTON_NEGATIVE and
     * positiveButton (default "取消") is BUTTON_POSITIVE; both go to the one listener.
     */
    public void showAlertDialog(String title, String msg, String negativeButton, String positiveButton, DialogInterface.OnClickListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if (negativeButton == null || negativeButton.equals("")) negativeButton = "确定";
        if (positiveButton == null || positiveButton.equals("")) positiveButton = "取消";
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setNegativeButton(negativeButton, listener);
        builder.setPositiveButton(positiveButton, listener);
        builder.create().show();
    }

    private class BottomDialog extends Dialog {

        BottomDialog(Context context) {
            super(context, R.style.mdroid_BottomDialog);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            View root = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
            setContentView(root);
            Window window = getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    isFullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
            initView(root);
        }

        @Override
        protected void onStop() {
            super.onStop();
            BaseBottomAnimDialog.this.onStop();
        }

        /** Back and a touch outside come here; they go through the popup's dismiss(). */
        @Override
        public void dismiss() {
            BaseBottomAnimDialog.this.dismiss();
        }

        void dismissDialog() {
            super.dismiss();
        }
    }
}
