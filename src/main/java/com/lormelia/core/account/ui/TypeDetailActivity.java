/*
 * Detail screen for one category, passed in as a Serializable FinancialInfo under the "info"
 * intent extra. Its name becomes the action bar title. The same object goes to three
 * TypeDetailFragment pages for this week, this month and this year. A SegmentTabLayout and the
 * pager mirror each other's position.
 */
package com.lormelia.core.account.ui;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.account.R;
import com.lormelia.core.account.model.FinancialInfo;

import java.util.ArrayList;

public class TypeDetailActivity extends MBaseActivity {
    private SegmentTabLayout mSegmentTabLayout;
    private MyViewPager mViewPager;
    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    private String[] titles = {"本周", "本月", "本年"};
    private FinancialInfo mFinancialInfo;


    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_report_type_detail;
    }

    @Override
    protected void initView() {
        showLeftIcon();
        // Tints the tab bar with the app's theme colour.
        getViewById(R.id.layout_tab_bar).setBackgroundColor(MBaseAppData.getThemeColor());
        if (getIntent().hasExtra("info")) {
            // The title is set only when the extra reads back as a non-null object. The pages
            // below receive mFinancialInfo either way.
            mFinancialInfo = (FinancialInfo) getIntent().getSerializableExtra("info");
            if (mFinancialInfo != null) {
                setActionBarTitle(mFinancialInfo.getName());
            }
        }

        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<>();
        // dateType values 0, 1 and 2 follow the order of titles.
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 0));
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 1));
        fragments.add(TypeDetailFragment.newInstance(mFinancialInfo, 2));

        // Uses the activity's own fragment manager, where the report fragments use their child
        // manager.
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);

        mViewPager.setAdapter(fragmentAdapter);
        // With three pages, a limit of 2 keeps all of them created.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);
        initEvent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
