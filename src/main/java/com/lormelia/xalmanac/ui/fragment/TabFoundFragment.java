/*
 * Builds a three-page screen where a tab strip and a swipeable pager mirror each other. initView
 * creates the page fragments and the matching tab entries from one titles array, then initEvent
 * wires a listener on each view. Picking a tab moves the pager, swiping the pager moves the tab,
 * and both paths call changeTab to recolor the status bar for the page now shown. The titles
 * array, the fragments list and the tab entries must keep the same length and order, because a
 * position from one view is used as an index into the others.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.xalmanac.R;
import com.lormelia.xalmanac.woodenfish.WoodenFishFragment;

import java.util.ArrayList;

public class TabFoundFragment extends BaseFragment {
    public MyFragmentPagerAdapter fragmentAdapter;
    private CommonTabLayout mCommonTabLayout;
    private MyViewPager mViewPager;
    private String[] titles;
    private ArrayList<Fragment> fragments;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_found;
    }

    @Override
    protected void initView() {
        // Each title labels both a pager page and a tab, so title i must match the fragment added
        // at index i below.
        titles = new String[]{"生肖", "星座", "木鱼"};
        mViewPager = getViewById(R.id.pager);
        //初始化fragments
        fragments = new ArrayList<>();
        fragments.add(new SxFragment());
        fragments.add(new AstroFragment());
        fragments.add(new WoodenFishFragment());
        // The child fragment manager ties the three pages to this fragment's lifecycle rather than
        // to the hosting activity.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // One page on each side of the current page is kept alive, so from the middle page all
        // three pages stay in memory.
        mViewPager.setOffscreenPageLimit(1);
        mCommonTabLayout = getViewById(R.id.mCommonTabLayout);
        ArrayList<CustomTabEntity> list = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            list.add(new TabEntity(titles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(list);

        // This must run after both views are assigned, because the listeners dereference
        // mCommonTabLayout and mViewPager.
        initEvent();
    }

    @Override
    protected void initData() {

    }

    private void initEvent() {
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Moving the pager to a new position also fires the pager's onPageSelected below,
                // so changeTab can run twice for one tap; both calls set the same color.
                mViewPager.setCurrentItem(position);
                changeTab(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Mirrors a swipe onto the tab strip so the highlighted tab follows the visible
                // page.
                mCommonTabLayout.setCurrentTab(position);
                changeTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Pages 0 and 1 get the action-bar color and page 2 gets black; any other position leaves the
     * status bar unchanged.
     */
    private void changeTab(int position) {
        switch (position) {
            case 0:
                setStatusBar(getResources().getColor(R.color.actionbar));
                break;
            case 1:
                setStatusBar(getResources().getColor(R.color.actionbar));
                break;
            case 2:
                setStatusBar(Color.parseColor("#000000"));
                break;
        }
    }
}
