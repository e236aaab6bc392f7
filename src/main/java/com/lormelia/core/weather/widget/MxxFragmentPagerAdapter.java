/*
 * Lets a pager host fragments as pages. startUpdate checks that the container has an id.
 * instantiateItem and destroyItem queue add, attach, remove and detach steps into one shared
 * transaction, and finishUpdate commits it at once and clears it. Each fragment is tagged with the
 * container id plus getItemId, so a page's fragment can be found again later. setPrimaryItem
 * tracks the one fragment whose menu and user-visible hint are switched on.
 */
package com.lormelia.core.weather.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

/**
 * A fragment pager adapter for MxxViewPager: each page is the fragment getItem returns. A page's
 * fragment is kept (detached) when it leaves the screen. When a new adapter brings new fragments
 * for the same positions, the old fragment under that page's tag is removed, so the pager always
 * shows the fragments of its current adapter. The primary page gets setUserVisibleHint(true), the
 * others false.
 */
public abstract class MxxFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager mFragmentManager;
    /**
     * Collects every page change between startUpdate and finishUpdate. Null means nothing has been
     * queued since the last commit.
     */
    private FragmentTransaction mCurTransaction = null;
    /**
     * Cleared when its page is destroyed, so a later page is never compared against a detached
     * fragment.
     */
    private Fragment mCurrentPrimaryItem = null;

    public MxxFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    public abstract Fragment getItem(int position);

    /**
     * Tags follow this id, which defaults to the position. A subclass that reorders pages can
     * override it to keep each page's tag.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, container id 7 and item id 2 give "mxx:switcher:7:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "mxx:switcher:" + viewId + ":" + id;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id goes into every tag and is the target of every add, so paging cannot
        // work without it.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = makeFragmentName(container.getId(), getItemId(position));
        Fragment fragment = getItem(position);
        Fragment old = mFragmentManager.findFragmentByTag(name);
        // The manager may still hold this same fragment, detached earlier under the tag; it is
        // reattached rather than added twice. Otherwise any other fragment under the tag is
        // removed first, so a tag lookup finds only the new one.
        if (old == fragment) {
            mCurTransaction.attach(fragment);
        } else {
            if (old != null) {
                mCurTransaction.remove(old);
            }
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // New pages start hidden; only setPrimaryItem turns their menu and hint on.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        // Detaching keeps the fragment registered under its tag, so instantiateItem can reattach
        // it later.
        mCurTransaction.detach((Fragment) object);
        if (object == mCurrentPrimaryItem) {
            mCurrentPrimaryItem = null;
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Committing now makes the fragments' views exist before the pager calls
            // isViewFromObject. Allowing state loss lets the commit run even after state has been
            // saved.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page is matched to its fragment through the fragment's root view.
        return ((Fragment) object).getView() == view;
    }
}
