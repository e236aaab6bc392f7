/*
 * Shows a single outlined button below the calendar cards and keeps its stroke and text colors
 * matched to the app theme color. The color is applied on creation, on each ThemeEvent from the
 * default EventBus, and on reattach after a detach. The click action comes from whoever calls
 * setOnClick.
 */
package com.lormelia.core.calendar.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.widget.XButton;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CardBottom extends FrameLayout {

    private View mRootView;
    private Context mContext;
    private XButton btn_card;

    public CardBottom(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CardBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        mRootView = View.inflate(mContext, R.layout.common_card_bottom, null);
        addView(mRootView);
        btn_card = mRootView.findViewById(R.id.btn_card);

        onThemeEvent(null);
    }

    /**
     * The event argument is never read, because the current color comes from CoreAppData; passing
     * null therefore works for a manual refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        int color = CoreAppData.getThemeColor();
        btn_card.setStrokeColor(color);
        btn_card.setTextColor(color);
        btn_card.setPressedTextColor(color);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This body runs only after a detach has unregistered the view; reapplying the color
        // catches up on theme changes missed in the meantime.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            onThemeEvent(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Null is ignored, keeping any listener set earlier.
     */
    public void setOnClick(View.OnClickListener listener) {
        if (listener != null) {
            btn_card.setOnClickListener(listener);
        }
    }
}
