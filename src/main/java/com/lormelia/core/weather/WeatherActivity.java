package com.lormelia.core.weather;

import com.dravovo.mdroid.ui.MBaseActivity;

/**
 * The weather screen on its own (opened from the widgets and the weather notification): hosts
 * WeatherMainFragment with its back icon shown.
 */
public class WeatherActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.weather_activity;
    }

    @Override
    protected void initView() {
        WeatherMainFragment fragment = new WeatherMainFragment();
        fragment.hasAty = true;
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
    }
}
