// Stand-in for XPopup (com.lxj.xpopup.impl) PartShadowPopupView: a popup view whose content
// (getImplLayoutId) sits at its top over a dimmed shadow. It is shown by adding it to a parent
// view: on first attach the content is inflated and onCreate runs, then onShow; dismiss (or a tap
// on the shadow) removes it and runs onDismiss.
package com.lxj.xpopup.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class PartShadowPopupView extends FrameLayout {

    private boolean mCreated = false;

    public PartShadowPopupView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        setClickable(true);
        setOnClickListener(v -> dismiss());
    }

    /**
     * Layout of the popup's content.
     */
    protected abstract int getImplLayoutId();

    /**
     * Called once, after the content has been inflated: find and wire its views here.
     */
    protected void onCreate() {
    }

    protected void onShow() {
    }

    protected void onDismiss() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!mCreated) {
            mCreated = true;
            View content = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            // The content keeps taps to itself, so only taps on the shadow dismiss.
            content.setClickable(true);
            addView(content);
            onCreate();
        }
        onShow();
    }

    public void dismiss() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
            onDismiss();
        }
    }
}
