/*
 * Top-level news screen with an action bar, a pager holding one NewsFragment per entry of
 * CoreConstants.NewsTypes, and a SlidingTabLayout and a TabLayout tied to that pager. initView
 * finds the pager and tab strips, links the TabLayout to the pager and tints them. initData then
 * builds fragments, titles and tabs from those views and sets the pager adapter. The tab colours
 * follow CoreAppData's theme colour and are applied again on every resume.
 */
package com.lormelia.core.module.news;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.CoreConstants;
import com.lormelia.core.R;
import com.lormelia.core.model.NewsTypeInfo;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表主页面
 */
public class NewsMainFragment extends BaseFragment {

    private ArrayList<Fragment> fragments;
    private MyFragmentPagerAdapter fragmentAdapter;

    private SlidingTabLayout mSlidingTabLayout;
    private TabLayout mTabLayout;
    private MyViewPager mViewPager;
    /**
     * Read only in initView, so it must be set before the view is built to decide whether the left
     * icon shows.
     */
    public boolean hasAty = true;

    @Override
    protected int getLayoutId() {
        return R.layout.mdroid_common_viewpager_actionbar;
    }

    @Override
    protected void initView() {
        setActionBarTitle("日历头条");
        if (hasAty) {
            showLeftIcon();
        }
        mViewPager = getViewById(R.id.viewpager);
        mSlidingTabLayout = getViewById(R.id.mSlidingTabLayout);
        mTabLayout = getViewById(R.id.mTabLayout);
        mTabLayout.setupWithViewPager(mViewPager);
        setTheme();
    }

    @Override
    protected void initData() {
        initCategoryArr(CoreConstants.NewsTypes);
    }

    /**
     * Same steps as initCategoryArr, but for a List instead of an array.
     */
    private void initCategory(List<NewsTypeInfo> newsTypeInfoList) {
        fragments = new ArrayList<>();
        String[] mTitles = new String[newsTypeInfoList.size()];
        for (int i = 0; i < newsTypeInfoList.size(); i++) {
            NewsTypeInfo newsTypeInfo = newsTypeInfoList.get(i);
            mTitles[i] = newsTypeInfo.getTitle();
            fragments.add(NewsFragment.newInstance(newsTypeInfoList.get(i)));

            TabLayout.Tab newTab = mTabLayout.newTab();
            newTab.setTag(i);
            newTab.setText(mTitles[i]);
            mTabLayout.addTab(newTab);
        }

        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(fragmentAdapter);

        mSlidingTabLayout.setViewPager(mViewPager, mTitles);

    }

    /**
     * Titles, fragments and tabs share index i, so pager page i, tab i and title i are one
     * category, the same position ApiTouTiao sends as tab_id i + 1.
     */
    private void initCategoryArr(NewsTypeInfo[] newsTypeInfoList) {
        fragments = new ArrayList<>();
        String[] mTitles = new String[newsTypeInfoList.length];
        for (int i = 0; i < newsTypeInfoList.length; i++) {
            NewsTypeInfo newsTypeInfo = newsTypeInfoList[i];
            mTitles[i] = newsTypeInfo.getTitle();
            fragments.add(NewsFragment.newInstance(newsTypeInfoList[i]));

            TabLayout.Tab newTab = mTabLayout.newTab();
            newTab.setTag(i);
            newTab.setText(mTitles[i]);
            mTabLayout.addTab(newTab);
        }

        // The child fragment manager is used because the page fragments live inside this fragment.
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, mTitles);
        mViewPager.setAdapter(fragmentAdapter);

        mSlidingTabLayout.setViewPager(mViewPager, mTitles);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Applied again on resume so that a theme colour changed elsewhere shows on return.
        setTheme();
    }

    /**
     * mSlidingTabLayout is null-checked but mTabLayout is not, so setTheme needs initView to have
     * run first.
     */
    public void setTheme() {
        setStatusBar();
        int themeColor = CoreAppData.getThemeColor();

        if (mSlidingTabLayout != null) {
            mSlidingTabLayout.setTextSelectColor(themeColor);
            mSlidingTabLayout.setIndicatorColor(themeColor);
        }
        mTabLayout.setSelectedTabIndicatorColor(themeColor);
        mTabLayout.isInlineLabel();
    }
}
