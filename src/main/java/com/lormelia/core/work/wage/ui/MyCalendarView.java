/*
 * Wraps a single-page calendar: it inflates a layout holding a view pager, puts one
 * CalendarGridView in it, and forwards day clicks from that grid to an outside listener. Data goes
 * in through setData, which hands the day list to the grid and redraws it.
 */
package com.lormelia.core.work.wage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.dravovo.mdroid.adapter.ViewPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.R;
import com.lormelia.core.views.CalendarGridView;
import com.lormelia.core.work.wage.model.WageDateInfo;

import java.util.ArrayList;
import java.util.List;

public class MyCalendarView extends FrameLayout {

    private Context mContext;
    private View mRootView;

    private MyViewPager mViewPager;
    private List<View> mList = null;
    private ViewPagerAdapter vAdapter;

    public MyCalendarView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    /**
     * Does no setup itself; initView runs from onFinishInflate once the XML content has been
     * inflated.
     */
    public MyCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        //加载完xml内容后调用
        super.onFinishInflate();

        initView();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        // 加载xml文件
        mRootView = View.inflate(mContext, R.layout.common_views_mycalendar, null);
        addView(mRootView);

        mViewPager = mRootView.findViewById(R.id.mViewPager);
        mList = new ArrayList<>();

        mCalendarGridViewPre = new CalendarGridView(mContext);
        // The listener is read at click time, so one set after initView still receives clicks;
        // clicks made before any listener is set are dropped.
        mCalendarGridViewPre.setOnDayClickListener(info -> {
            if (clickListener != null) {
                clickListener.OnDayClickListener(info);
            }
        });
        mList.add(mCalendarGridViewPre);
        vAdapter = new ViewPagerAdapter(new CalendarGridView[]{mCalendarGridViewPre});
        mViewPager.setAdapter(vAdapter);
    }

    private CalendarGridView mCalendarGridViewPre;

    /**
     * Needs initView to have run first, otherwise the grid field is still null.
     */
    public void setData(List<WageDateInfo> list) {
        mCalendarGridViewPre.setData(list);
        mCalendarGridViewPre.invalidate();
    }

    protected OnDayClickListener clickListener;

    public void setOnDayClickListener(OnDayClickListener listener) {
        clickListener = listener;
    }

    public interface OnDayClickListener {
        void OnDayClickListener(WageDateInfo info);
    }
}
