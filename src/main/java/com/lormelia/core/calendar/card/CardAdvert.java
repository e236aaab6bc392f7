/*
 * Hosts one feed advert in a card whose body is shown only when the ad loads. loadAd starts a
 * request sized to the screen width less a margin, the load-complete callback shows or hides
 * card_rootview, and the close icon hides the body and closes the ad. While the view is registered
 * on the default EventBus, an AdvertRefreshEvent makes the feed refresh.
 */
package com.lormelia.core.calendar.card;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.event.MDroidEvent;
import com.lormelia.advert.util.UIUtils;
import com.lormelia.advert.views.AdFeed;
import com.lormelia.core.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardAdvert extends FrameLayout {

    private Context mContext;
    private View mRootView;
    private View.OnClickListener onCloseClickListener;
    private LinearLayout card_rootview;
    private ImageView iv_ad_close;

    private AdFeed mAdFeed;

    public CardAdvert(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardAdvert(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * Registering here, before attachment, lets refresh events arrive as soon as the view exists;
     * the isRegistered guard keeps the later onAttachedToWindow call from registering a second
     * time.
     */
    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mRootView = View.inflate(mContext, R.layout.common_card_advert, null);
        addView(mRootView);
        card_rootview = findViewById(R.id.card_rootview);
        iv_ad_close = findViewById(R.id.iv_ad_close);
        mAdFeed = findViewById(R.id.mAdFeed);
        mAdFeed.setOnLoadCompleteListener(isSuccess -> {
            if (isSuccess) {
                card_rootview.setVisibility(VISIBLE);
            } else {
                card_rootview.setVisibility(GONE);
            }
        });
        iv_ad_close.setOnClickListener(v -> {
            card_rootview.setVisibility(GONE);
            mAdFeed.closeAd();
        });
    }

    public void loadAd(Activity activity) {
        // The width in pixels is the screen width minus a 30dp margin; if dp2px turns 30dp into
        // 90px, a 1080px screen yields 990.
        int widthPixels = UIUtils.getScreenWidthInPx(getContext()) - UIUtils.dp2px(getContext(), 30.0f);
        mAdFeed.loadAD(activity, MBaseConstants.Ad_Feed_BigImg, widthPixels, 0);
    }

    /**
     * A non-null listener replaces the built-in close handler, so the body is no longer hidden and
     * closeAd is no longer called unless the new listener does both; null is ignored and the
     * default stays.
     */
    public void setOnCloseClick(View.OnClickListener listener) {
        if (listener != null && iv_ad_close != null) {
            iv_ad_close.setOnClickListener(listener);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAdvertRefreshEvent(MDroidEvent.AdvertRefreshEvent event) {
        mAdFeed.onRefresh();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

}
