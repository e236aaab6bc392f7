package com.lormelia.advert.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lormelia.advert.util.TTAdManagerHolder;

import java.util.List;

/**
 * Feed ad: loads one express ad into this frame and reports whether one is shown. With no ad the
 * frame stays empty and the listener gets false, so the page can hide the card around it.
 */
public class AdFeed extends FrameLayout {
    private static final String TAG = "AdFeed";
    private OnLoadCompleteListener mListener;
    private TTNativeExpressAd mAd;
    private Activity mActivity;
    private String mCodeId;
    private int mWidth;
    private int mHeight;

    public AdFeed(Context context) {
        super(context);
    }

    public AdFeed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdFeed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnLoadCompleteListener(OnLoadCompleteListener listener) {
        mListener = listener;
    }

    /**
     * @param codeId ad slot id
     * @param width  ad width in px
     * @param height ad height in px, 0 lets the ad choose
     */
    public void loadAD(Activity activity, String codeId, int width, int height) {
        mActivity = activity;
        mCodeId = codeId;
        mWidth = width;
        mHeight = height;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .build();
        TTAdNative adNative = TTAdManagerHolder.get().createAdNative(activity);
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "onError:" + code + "," + message);
                closeAd();
                onLoadComplete(false);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    closeAd();
                    onLoadComplete(false);
                    return;
                }
                closeAd();
                mAd = ads.get(0);
                addView(mAd.getExpressAdView());
                onLoadComplete(true);
            }
        });
    }

    /**
     * Loads again with the last request; does nothing before the first loadAD.
     */
    public void onRefresh() {
        if (mCodeId != null) {
            loadAD(mActivity, mCodeId, mWidth, mHeight);
        }
    }

    /**
     * Drops the shown ad, if any, and empties the frame.
     */
    public void closeAd() {
        if (mAd != null) {
            mAd.destroy();
            mAd = null;
        }
        removeAllViews();
    }

    private void onLoadComplete(boolean isSuccess) {
        if (mListener != null) {
            mListener.onLoadComplete(isSuccess);
        }
    }

    public interface OnLoadCompleteListener {
        void onLoadComplete(boolean isSuccess);
    }
}
