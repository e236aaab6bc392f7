/*
 * Screen with two tabs for zodiac age calculation: the first lists ages for a chosen sign, the
 * second finds the sign for a picked date. Optional extras choose how it starts. The info extra is
 * handed to the first page's fragment, and the index extra selects which tab opens.
 */
package com.lormelia.core.module.shengxiao;

import android.graphics.Color;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 生肖年龄计算
 */
public class SxAgeActivity extends BaseActivity {

    public MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;
    private String[] titles = {"生肖算年龄", "年龄算生肖"};
    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private SxInfo mInfo = null;
    private int index = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("生肖计算");
        showLeftIcon();

        mPagerSlidingTabStrip = getViewById(R.id.pager_tab_strip);
        mViewPager = getViewById(R.id.viewpager);
        if (getIntent().hasExtra("info")) {
            mInfo = (SxInfo) getIntent().getSerializableExtra("info");
        }
        if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
        }
        fragments = new ArrayList<>();
        // mInfo may still be null here, and SxAgeFragment1 then falls back to the first sign.
        fragments.add(SxAgeFragment1.newInstance(mInfo));
        fragments.add(new SxAgeFragment2());
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);

        // A limit of 2 keeps both pages alive, so switching tabs does not rebuild them.
        mViewPager.setOffscreenPageLimit(2);
        int themeColor = CoreAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
        mPagerSlidingTabStrip.setDividerColor(Color.parseColor("#d0d0d0"));
        // Runs after setViewPager, so the tab strip is already attached when the page chosen by
        // index is selected.
        mViewPager.setCurrentItem(index);
    }


}
