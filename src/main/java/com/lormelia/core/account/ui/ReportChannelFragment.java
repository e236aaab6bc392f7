/*
 * Shows one report type (spending or income, from the "type" argument) across three pages: this
 * week, this month and this year, each a ReportFragment built for the same date. A CommonTabLayout
 * switches the type. Its selection writes the shared type field and pushes it into every page
 * through refresh. A SegmentTabLayout and the pager mirror each other's position in both
 * directions. initView must build the pages before initTabLayout registers its listener, because
 * refresh walks the fragments list.
 */
package com.lormelia.core.account.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.TextUtils;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ReportChannelFragment extends MBaseFragment {
    private CommonTabLayout mCommonTabLayout;
    private SegmentTabLayout mSegmentTabLayout;
    private MyViewPager mViewPager;
    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    private TextView actionbar_title;

    /**
     * Index order matches type (position 0 is spending, 1 is income), so a CommonTabLayout
     * position can be stored straight into type.
     */
    private String[] typeTitles = {"支出", "收入"};
    /**
     * Page titles follow the order of the dateType values 0, 1 and 2 given to the child
     * ReportFragments.
     */
    private String[] titles = {"本周", "本月", "本年",};

    /**
     * Report type shared with every child page: 0 is spending and any other value is income. It
     * starts from the "type" argument and then follows the type tab.
     */
    private int type = 0;
    /**
     * Public flag that is set before the view is built. initView reads it to decide whether to
     * show the left icon.
     */
    public boolean hasMainActivity = false;// 是否存在mainactivity

    private Date currentDate = new Date();

    /**
     * No "date" key is stored here, so initView uses the current time.
     */
    public static ReportChannelFragment newInstance(int type) {
        ReportChannelFragment frag = new ReportChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        frag.setArguments(bundle);
        return frag;
    }

    /**
     * Stores the date as a Serializable so initView can pass it to all three pages. A null date
     * reads back as null, so initView falls back to now.
     */
    public static ReportChannelFragment newInstance(int type, Date date) {
        ReportChannelFragment frag = new ReportChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putSerializable("date", date);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_channel;
    }

    @Override
    protected void initView() {
        if (hasMainActivity) {
            showLeftIcon();
        }
        try {
            // getArguments() is null when the fragment was created without newInstance; the catch
            // then leaves type at 0.
            type = getArguments().getInt("type", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Date date = null;
        try {
            date = (Date) getArguments().getSerializable("date");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the current time when the argument is absent or cannot be read.
        if (date == null) {
            date = Calendar.getInstance().getTime();
        }

        mViewPager = (MyViewPager) getViewById(R.id.pager);
        fragments = new ArrayList<>();
        // All three pages get the same type and date. Only dateType differs (0 week, 1 month, 2
        // year), matching the order of titles.
        fragments.add(ReportFragment.newInstance(type, 0, date));
        fragments.add(ReportFragment.newInstance(type, 1, date));
        fragments.add(ReportFragment.newInstance(type, 2, date));

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

        mViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps every page within reach of the current one, so all
        // three stay created while this fragment is shown.
        mViewPager.setOffscreenPageLimit(2);
        mSegmentTabLayout = (SegmentTabLayout) getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);

        initTabLayout();
        initEvent();
    }

    @Override
    protected void initData() {

    }

    //=========================================================================
    //内部方法
    //=========================================================================
    private void setTitle() {
        // Any type other than 0 is labelled as income.
        if (type == 0) {
            actionbar_title.setText("支出");
        } else {
            actionbar_title.setText("收入");
        }
    }

    private void refresh() {
        // Each element was added as a ReportFragment in initView, so the cast holds. Each page
        // re-queries with the new type but keeps its own date window.
        for (int i = 0; i < fragments.size(); i++) {
            ((ReportFragment) fragments.get(i)).refresh(type);
        }
    }

    private void initTabLayout() {
        mCommonTabLayout = (CommonTabLayout) getViewById(R.id.mCommonTabLayout);
        ArrayList<CustomTabEntity> lists = new ArrayList<>();
        for (int i = 0; i < typeTitles.length; i++) {
            lists.add(new TabEntity(typeTitles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(lists);
        // Starts on the tab for the type read from the arguments, so the tab and the pages agree.
        mCommonTabLayout.setCurrentTab(type);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // The tab position is used directly as the type, which relies on typeTitles being
                // ordered spending then income.
                type = position;
                refresh();
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
    }

    private void initActionbar() {
        actionbar_title = (TextView) getViewById(R.id.actionbar_title);
        actionbar_title.setSingleLine(false);
        TextUtils.setDrawable(mContext, actionbar_title, R.drawable.pull_down_selector_normal, 2, 5);
        setTitle();

        actionbar_title.setOnClickListener(v -> {
        });
    }

    private void initEvent() {
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Tab and pager positions share indices 0 to 2 because both are built from titles.
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the segment tab in step when the user swipes instead of tapping.
                mSegmentTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
