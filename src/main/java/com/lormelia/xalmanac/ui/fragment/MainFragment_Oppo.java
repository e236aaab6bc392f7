/*
 * Works as the same kind of tab host as MainFragment, but its five slots hold the almanac,
 * TabSxFragment, TabAstroFragment, weather and TabMyFragment fragments, and it inflates
 * R.layout.fragment_main_oppo. initView shows slot 0, wires the tab views and colours them. Tab
 * clicks and CardClickEvent then go through changeTabFragment, which keeps each fragment alive by
 * hiding and showing it instead of replacing it. currentTabIndex is the one shared value that
 * picks both the visible fragment and the highlighted tab. A ThemeEvent recolours only the current
 * tab's text.
 */
package com.lormelia.xalmanac.ui.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dravovo.mdroid.event.MDroidEvent;
import com.dravovo.mdroid.tools.TextUtils;
import com.lormelia.core.event.CommonEvent;
import com.lormelia.xalmanac.AppData;
import com.lormelia.xalmanac.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.view.annotation.ViewInject;

/**
 * <p>首页Fragment_Oppo
 */
public class MainFragment_Oppo extends BaseFragment implements View.OnClickListener {

    private FragmentManager fragmentManager;

    private Fragment[] fragments;

    @ViewInject(R.id.btn_tab_sx)
    private TextView btn_tab_sx;
    @ViewInject(R.id.btn_tab_almanac)
    private TextView btn_tab_almanac;
    @ViewInject(R.id.btn_tab_calendar)
    private TextView btn_tab_calendar;
    @ViewInject(R.id.btn_tab_weather)
    private TextView btn_tab_weather;
    @ViewInject(R.id.btn_tab_found)
    private TextView btn_tab_found;
    private TextView[] mTabs;
    List<Drawable[]> mDrawableList;
    int mNormalColor;
    int mSelectColor;

    private TabAlmanacFragment mTabAlmanacFragment;
    private TabMyFragment mTabMyFragment;
    private TabWeatherFragment mTabWeather;
    private TabSxFragment mSxFragment;
    private TabAstroFragment mAstroFragment;

    //当前显示的Fragment 位置
    private int currentTabIndex = 0;

    @Override
    protected void initView() {
        mTabAlmanacFragment = new TabAlmanacFragment();
        mSxFragment = new TabSxFragment();
        mAstroFragment = new TabAstroFragment();
        mTabWeather = new TabWeatherFragment();
        mTabMyFragment = new TabMyFragment();
        fragmentManager = getChildFragmentManager();
        // Slot order matters here: onClick maps btn_tab_calendar to slot 1, which is
        // TabSxFragment, and btn_tab_sx to slot 2, which is TabAstroFragment.
        fragments = new Fragment[]{mTabAlmanacFragment, mSxFragment, mAstroFragment, mTabWeather, mTabMyFragment};
        // Only slot 0 is present at start, matching a currentTabIndex of 0.
        fragmentManager.beginTransaction().replace(R.id.content_frame, mTabAlmanacFragment).commit();

        // mTabs must follow the same order as the onClick slot numbers so the highlighted view
        // matches the shown fragment.
        mTabs = new TextView[]{btn_tab_almanac, btn_tab_calendar, btn_tab_sx, btn_tab_weather, btn_tab_found};
        mTabs[0].setOnClickListener(this);
        mTabs[1].setOnClickListener(this);
        mTabs[2].setOnClickListener(this);
        mTabs[3].setOnClickListener(this);
        mTabs[4].setOnClickListener(this);

        // The colours are read first; without initTabsData the tabs would be painted with colour
        // 0.
        initTabsData();
        changeTabsTheme();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardClickEvent(CommonEvent.CardClickEvent event) {
        // Any position outside 0 to 4 would throw ArrayIndexOutOfBoundsException.
        changeTabFragment(event.getPosition());
    }

    public void changeTabFragment(int position) {
        // Returning early keeps a repeated tap from hiding and then showing the current fragment.
        if (position == currentTabIndex) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.hide(fragments[currentTabIndex]);
        // The isAdded check keeps a fragment from being added twice, which the manager rejects.
        // Once added, a fragment is only hidden and shown, so its state survives switches.
        if (!fragments[position].isAdded()) {
            ft.add(R.id.content_frame, fragments[position]);
        }
        // Allowing state loss means a switch after the host has saved its state does not throw,
        // though it may not survive restoration. For example, going from slot 0 to slot 2 on first
        // use hides 0, adds and shows 2, sets the index to 2 and recolours the tabs.
        ft.show(fragments[position]).commitAllowingStateLoss();
        currentTabIndex = position;
        changeTabsTheme();
    }

    /**
     * 改变Tabs 主题色
     */
    private void changeTabsTheme() {
        // Exactly one tab, the one at currentTabIndex, ends up selected and painted in
        // mSelectColor.
        for (int i = 0; i < mTabs.length; i++) {
            if (i == currentTabIndex) {
                mTabs[i].setTextColor(mSelectColor);
                mTabs[i].setSelected(true);
            } else {
                mTabs[i].setTextColor(mNormalColor);
                mTabs[i].setSelected(false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_oppo;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_tab_sx:
                changeTabFragment(2);
                break;
            case R.id.btn_tab_almanac:
                changeTabFragment(0);
                break;
            case R.id.btn_tab_calendar:
                changeTabFragment(1);
                break;
            case R.id.btn_tab_found:
                changeTabFragment(4);
                break;
            case R.id.btn_tab_weather:
                changeTabFragment(3);
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThemeEvent(MDroidEvent.ThemeEvent event) {
        // Re-reading the theme colour here is what lets the current tab follow a theme change.
        initTabsData();
        mTabs[currentTabIndex].setTextColor(mSelectColor);
        if (currentTabIndex < mDrawableList.size()) {
            TextUtils.setDrawable(mContext, mTabs[currentTabIndex], mDrawableList.get(currentTabIndex)[1], 1, 3);
        }
    }

    private void initTabsData() {
        mDrawableList = new ArrayList<>();

        mNormalColor = Color.parseColor("#989898");
        mSelectColor = AppData.getThemeColor();
    }
}
