/*
 * Shows two ZodiacLuckDayFragment pages, built with 0 and 1 and titled 宜 and 忌, in a pager kept in
 * step with a segment tab bar. initView builds the pages and tabs, applies the theme color, wires
 * the listeners and may show an interstitial ad. The static CoreAppData.insertAdShowed flag is set
 * once an ad loads, so later visits skip it.
 */
package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.ui.BaseActivity;

import java.util.ArrayList;

public class ZodiacLuckDayActivity extends BaseActivity {

   private String[] titles ={"宜","忌"};

   private MyViewPager mViewPager;
   public MyFragmentPagerAdapter  fragmentAdapter ;
   private ArrayList<Fragment> fragments;

   private SegmentTabLayout mSegmentTabLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.common_zodiac_activity_luckday;
    }

    @Override
    protected void initView() {

        showLeftIcon();
        mViewPager = findViewById(R.id.pager);
        fragments = new ArrayList<>();
        fragments.add(ZodiacLuckDayFragment.newInstance(0));
        fragments.add(ZodiacLuckDayFragment.newInstance(1));
        // The same titles array feeds both the adapter and the tab bar, so page order and tab
        // order match.
        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // A limit of 2 covers both pages, so neither fragment is destroyed when switching.
        mViewPager.setOffscreenPageLimit(2);

        mSegmentTabLayout = getViewById(R.id.mSegmentTabLayout);
        mSegmentTabLayout.setTabData(titles);

        setTheme();
        initEvent();
        showAd();
        UmengCount("luckday_count");
    }

    private void initEvent() {

        // Tab selection moves the pager and page selection moves the tab, keeping both in step
        // whichever one the user touches.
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
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                mSegmentTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void setTheme(){

        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();
        mSegmentTabLayout.setTextSelectColor(themeColor);
    }

    @Override
    protected void onFullInsertAdLoad() {

        CoreAppData.insertAdShowed = true;
    }

    public void showAd(){

        // Requests the ad only until onFullInsertAdLoad sets the shared flag.
        if (!CoreAppData.insertAdShowed){
            showInsertAd();
        }
    }
}
