/*
 * Hosts the wallpaper browser. It reads three flags from the launching intent and stores them as a
 * static WallPaperParamInfo on WallPaperUtils, where later screens read them. It then fills the
 * ViewPager with either three pages (two ImageListFragment lists and a WallpaperTypeFragment) or,
 * in category-only mode, the WallpaperTypeFragment alone with the tab strip hidden. showAd shows
 * an insert full-screen ad only when the insert flag was passed and MBaseAppData.getHuaWeiParams()
 * returns true.
 */
package com.lormelia.core.bizhi.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dravovo.mdroid.MBaseAppData;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.tools.Tools;
import com.dravovo.mdroid.ui.MBaseActivity;
import com.dravovo.mdroid.views.PagerSlidingTabStrip;
import com.lormelia.core.bizhi.R;
import com.lormelia.core.bizhi.WallPaperConstants;
import com.lormelia.core.bizhi.WallPaperUtils;
import com.lormelia.core.bizhi.info.WallPaperParamInfo;

import java.util.ArrayList;

/**
 * 热门，最新，分类三栏界面
 */
public class WallPaperActivity extends MBaseActivity {

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    /**
     * Tab labels in page order; the same three-label array is also passed when only the category
     * page exists.
     */
    private String[] title = new String[]{"热门", "最新", "分类"};
    private MyFragmentPagerAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    /**
     * All three flags default to false and keep that value when the intent lacks the matching
     * extra.
     */
    private boolean showOnlyCate = false;
    private boolean showInertAd = false;
    private boolean showVideoAd = false;

    /**
     * The bundle keys must match the ones initView reads, or the flags silently fall back to
     * false.
     */
    public static void open(Context mContext, boolean showOnlyCate, boolean showInertAd, boolean showVideoAd) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("showOnlyCate", showOnlyCate);
        bundle.putBoolean("showInertAd", showInertAd);
        bundle.putBoolean("showVideoAd", showVideoAd);
        Tools.openActivity(mContext, WallPaperActivity.class, bundle);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar2;
    }

    @Override
    protected void initView() {
        setActionBarTitle("壁纸美图");
        showLeftIcon();

        if (getIntent().hasExtra("showOnlyCate")) {
            showOnlyCate = getIntent().getBooleanExtra("showOnlyCate", false);
        }
        if (getIntent().hasExtra("showInertAd")) {
            showInertAd = getIntent().getBooleanExtra("showInertAd", false);
        }
        if (getIntent().hasExtra("showVideoAd")) {
            showVideoAd = getIntent().getBooleanExtra("showVideoAd", false);
        }
        // Replaced each time initView runs; WallPaperDetailActivity reads showVideoAd from this
        // static field to decide whether to show a video ad.
        WallPaperUtils.mWallPaperParamInfo = new WallPaperParamInfo(showOnlyCate, showInertAd, showVideoAd);

        mPagerSlidingTabStrip = findViewById(R.id.pager_tab_strip);
        mViewPager = findViewById(R.id.viewpager);
        if (!showOnlyCate) {
            initData();
        } else {
            initCategoryOnlyData();
        }
        UmengCount("bizhi_count");
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragments = new ArrayList<>();
        // The two list pages differ only in the last argument, 0 for the first tab and 1 for the
        // second.
        fragments.add(ImageListFragment.newInstance(0, "", 0));
        fragments.add(ImageListFragment.newInstance(0, "", 1));
        fragments.add(WallpaperTypeFragment.newInstance(0));

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        //将tab与viewPager关联起来
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        //设置保存的View的个数
        mViewPager.setOffscreenPageLimit(2);
        //设置主题颜色
        int themeColor = MBaseAppData.getThemeColor();
        mPagerSlidingTabStrip.setSelectedTextColor(themeColor);
        mPagerSlidingTabStrip.setIndicatorColor(themeColor);
    }

    /**
     * 初始化数据
     */
    private void initCategoryOnlyData() {
        fragments = new ArrayList<>();
        fragments.add(WallpaperTypeFragment.newInstance(0));

        fragmentAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments, title);
        mViewPager.setAdapter(fragmentAdapter);
        //将tab与viewPager关联起来
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        // A single page needs no tabs, so the strip stays bound but is not shown.
        mPagerSlidingTabStrip.setVisibility(View.GONE);
    }

    /**
     * The pick mode set by the screen that opened this one ends with it.
     */
    @Override
    protected void onDestroy() {
        WallPaperConstants.ImageClickEvent = false;
        super.onDestroy();
    }

    public void showAd() {
        if (!showInertAd) {
            return;
        }
        if (MBaseAppData.getHuaWeiParams()) {
            showInsertFullAd(WallPaperActivity.this);
        }
    }

}
