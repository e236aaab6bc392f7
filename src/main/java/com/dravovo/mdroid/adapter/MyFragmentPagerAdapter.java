/*
 * Serves pager pages from the fragment list given at construction. Titles are taken by position
 * from an optional array, and there is no way to change either list afterwards.
 */
package com.dravovo.mdroid.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager over a fixed list of fragments, with optional page titles. It keeps the
 * setUserVisibleHint behaviour, which MBaseFragment's lazy initData relies on.
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;
    private final String[] mTitles;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        this(fm, fragments, null);
    }

    @SuppressWarnings("deprecation")
    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        // BEHAVIOR_SET_USER_VISIBLE_HINT makes the pager report page visibility through
        // setUserVisibleHint instead of capping off-screen fragments at STARTED. The mode is
        // deprecated, hence the suppression.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        mFragments = fragments;
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title array shorter than the fragment list leaves the later pages untitled: with 3
        // fragments and 2 titles, page 2 returns null.
        if (mTitles == null || position >= mTitles.length) return null;
        return mTitles[position];
    }
}
