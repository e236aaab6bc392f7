package com.lormelia.core.weather.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh around the weather page's scroll view. setRefreshing(true, true) shows the
 * spinner and also runs the refresh listener, as a pull by the user does.
 */
public class PullRefreshLayout extends SwipeRefreshLayout {
    private OnRefreshListener mListener;

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        super.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing, boolean notify) {
        setRefreshing(refreshing);
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }
}
