/*
 * Pager adapter over a fixed array of city fragments. It returns the same instance for a position
 * each time and uses each fragment's own title as the page title.
 */
package com.lormelia.core.weather.adapter;

import androidx.fragment.app.FragmentManager;

import com.lormelia.core.weather.BaseFragment;
import com.lormelia.core.weather.widget.MxxFragmentPagerAdapter;

/**
 * One page per city fragment; the page title is the city's title.
 */
public class WeatherFragmentAdapter extends MxxFragmentPagerAdapter {
    private final BaseFragment[] fragments;

    public WeatherFragmentAdapter(FragmentManager fm, BaseFragment[] fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public BaseFragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        // A null array counts as zero pages.
        return fragments == null ? 0 : fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments[position].getTitle();
    }
}
