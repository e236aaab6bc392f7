/*
 * Hosts the zodiac module and chooses among three setups based on the host app's package name and
 * CoreAppData.getHuaWeiParams(). The setups are an almanac-only page, a single
 * ZodiacYunshiFragment2 page, or a two-tab pager with ZodiacHomeFragment and ZodiacYunshiFragment.
 * getLayoutId computes the source and ad flags that initView reads, so it must run first;
 * onHuaWeiParamEvent repeats both calls in that order to rebuild the pages. EventBus subscribers
 * react to theme changes and card clicks.
 */
package com.lormelia.core.module.zodiac;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.dravovo.mdroid.MBaseConstants;
import com.dravovo.mdroid.adapter.MyFragmentPagerAdapter;
import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.model.TabEntity;
import com.dravovo.mdroid.tools.AppUtils;
import com.dravovo.mdroid.views.MyViewPager;
import com.lormelia.core.CoreAppData;
import com.lormelia.core.R;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.core.ui.BaseFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 星座模块主页
 */
public class ZodiacFragment extends BaseFragment {
    private CommonTabLayout mCommonTabLayout;
    private String[] titles;
    private MyViewPager mViewPager;
    private ArrayList<Fragment> fragments;
    public MyFragmentPagerAdapter fragmentAdapter;
    /**
     * Initial pager position, taken from the "page" intent extra in tab mode only.
     */
    private int selectPage = 0;
    private boolean srcShift = false;// 是否是倒班来源
    private boolean srcTimeCal = false;// 是否是新时光来源
    private boolean srcCal = false;// 是否是日历来源
    private boolean showAdvert = false;//是否显示广告 显示 true 不显示 false
    /**
     * When true, initView shows the left action bar icon.
     */
    public boolean hasAty = false;

    /**
     * Besides choosing the layout, this refreshes the source flags and showAdvert that initView
     * depends on.
     */
    @Override
    protected int getLayoutId() {
        srcCal = AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.xcalendar.getType());
        srcShift = AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.shift.getType());
        srcTimeCal = AppUtils.getAppPackageName(getActivity()).equals(MBaseConstants.AppSource.timecal.getType());
        showAdvert = CoreAppData.getHuaWeiParams();
        int layoutId = R.layout.common_zodiac_activity;
        // The second layout serves every single-page case. The default layout is kept only when
        // the app is neither the time-calendar nor the shift source and showAdvert is true, which
        // is exactly when initView builds tabs.
        if (srcTimeCal) {
            layoutId = R.layout.common_zodiac_activity2;
        } else if (srcShift) {
            layoutId = R.layout.common_zodiac_activity2;
        } else if (!showAdvert) {
            layoutId = R.layout.common_zodiac_activity2;
        }
        return layoutId;
    }

    @Override
    protected void initView() {
        if (hasAty) {
            showLeftIcon();
        }
        // The branches mirror getLayoutId's choice. The time-calendar source wins over shift, and
        // shift or a false ad flag gives the almanac-only page.
        if (srcTimeCal) {
            initZejiPage();
        } else if (srcShift || !showAdvert) {
            initHuangliPage();
        } else {
            initHuangliAndZejiTabs();
        }
    }

    @Override
    protected void initData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHuaWeiParamEvent(MDroidEvent.HuaWeiParamEvent event) {
        if (event.ismFlag()) {
            // 重新初始化界面
            getLayoutId();
            initView();
        }
    }


    /**
     * The only mode that binds mCommonTabLayout and wires tab/pager syncing. In the single-page
     * modes it stays null.
     */
    private void initHuangliAndZejiTabs() {
        titles = new String[]{"黄历", "择吉",};
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacHomeFragment());
        fragments.add(new ZodiacYunshiFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        // With two pages, a limit of 1 keeps both fragments alive when switching tabs.
        mViewPager.setOffscreenPageLimit(1);

        mCommonTabLayout = getViewById(R.id.mCommonTabLayout);
        ArrayList<CustomTabEntity> tabs = new ArrayList<>();
        for (int i = 0; i < titles.length; i++) {
            tabs.add(new TabEntity(titles[i], 0, 0));
        }
        mCommonTabLayout.setTabData(tabs);

        setTheme();
        initEvent();

        // The "page" extra defaults to 0. Because it is applied after initEvent, the page listener
        // also moves the tab indicator to match.
        if (getActivity().getIntent().hasExtra("page")) {
            selectPage = getActivity().getIntent().getIntExtra("page", 0);
            mViewPager.setCurrentItem(selectPage);
        }
    }

    /**
     * Single page with an empty title. No tabs or listeners are set up, so the action bar title
     * names the page.
     */
    private void initHuangliPage() {
        titles = new String[]{"",};
        setActionBarTitle("黄历");
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacHomeFragment());
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        setTheme();
    }

    private void initZejiPage() {
        titles = new String[]{"",};
        setActionBarTitle("择吉");
        mViewPager = getViewById(R.id.pager);
        fragments = new ArrayList<Fragment>();
        fragments.add(new ZodiacYunshiFragment2());
        fragmentAdapter = new MyFragmentPagerAdapter(getChildFragmentManager(), fragments, titles);
        mViewPager.setAdapter(fragmentAdapter);
        setTheme();
    }

    /**
     * Keeps the tabs and the pager in step in both directions. A tap moves the pager, and its
     * onPageSelected then sets the same tab again, which leaves the selection unchanged.
     */
    private void initEvent() {
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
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
                mCommonTabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Refreshes the status bar. It runs after each page setup and again on every ThemeEvent.
     */
    public void setTheme() {
        setStatusBar();
        int main = CoreAppData.getThemeColor();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        setTheme();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent event) {
        if (event.getPosition() == 0) {
            // Switching pages only makes sense in tab mode. The guard also covers titles being
            // null before initView, and single-page modes where there is only page 0.
            if (titles != null && titles.length > 1) {
                mViewPager.setCurrentItem(0);
            }
        }
    }
}
