/*
 * Builds the movie screen: an action bar with a back icon, a pager with one MovieFragment per tab,
 * and a sliding tab strip tied to that pager. mTitles fixes both the tab count and the type each
 * fragment gets.
 */
package com.lormelia.core.module.movie;

import androidx.fragment.app.Fragment;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.flyco.tablayout.SlidingTabLayout;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 电影列表: two tabs of MovieFragment, now showing (type 0) and coming soon (type 1), for the
 * located city.
 */
public class MovieListActivity extends BaseActivity {

    private String[] mTitles = {"正在上映", "即将上映"};

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("电影");
        showLeftIcon();
        MyViewPager mViewPager = getViewById(R.id.viewpager);
        SlidingTabLayout mSlidingTabLayout = getViewById(R.id.mSlidingTabLayout);
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int i = 0; i < mTitles.length; i++) {
            // The loop index becomes the fragment type, so the order of mTitles must match what
            // MovieFragment expects for 0 and 1.
            fragments.add(MovieFragment.newInstance(i));
        }
        mViewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, mTitles));
        // Called after setAdapter, so the strip binds to a pager that already has its pages.
        mSlidingTabLayout.setViewPager(mViewPager, mTitles);
        // The theme colour tints only the selected label and the indicator.
        mSlidingTabLayout.setTextSelectColor(CoreAppData.getThemeColor());
        mSlidingTabLayout.setIndicatorColor(CoreAppData.getThemeColor());
    }
}
