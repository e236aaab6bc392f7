/*
 * Top-level report screen with two pages, each a ReportChannelFragment. Page 0 opens with type 0
 * (spending) and page 1 with type 1 (income), and both are dated now because neither gets a date.
 * A SegmentTabLayout and the pager are kept in step both ways: tapping a tab moves the pager, and
 * swiping selects the tab.
 */
package com.lormelia.core.account.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseFragment;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;

import java.util.ArrayList;

public class ReportMainFragment extends MBaseFragment {
    private SegmentTabLayout mSegmentTabLayout;
    private MyViewPager mViewPager;
    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * The order must match the pages (spending at index 0, income at 1), because the tab and the
     * pager share positions.
     */
    private String[] titles = {"支出","收入"};

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_report_main;
    }

    @Override
    protected void initView() {
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(ReportChannelFragment.newInstance(0));
        fragments.add(ReportChannelFragment.newInstance(1));

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);

        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 2 covers both pages, so neither page is dropped when switching between them.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        initEvent();
    }

    @Override
    protected void initData() {

    }

    private void initEvent() {
        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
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
                mSegmentTabLayout.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }
}
