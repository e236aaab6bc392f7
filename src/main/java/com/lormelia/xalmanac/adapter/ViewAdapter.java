/*
 * Feeds a list of already-built Views to a ViewPager. Each page is the list's View itself: it is
 * added to the container when the page is created and removed when the page is destroyed, so
 * isViewFromObject compares by identity. The list can be replaced, or extended at either end, and
 * each change calls notifyDataSetChanged so the pager reads getCount again.
 */
package com.lormelia.xalmanac.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ViewAdapter extends PagerAdapter {

    private List<View> mList;

    public void setList(List<View> mList) {
        this.mList = mList;
        notifyDataSetChanged();
    }

    /**
     * Builds a new list with the given views first and the current ones after, then hands it to
     * setList. A null argument throws at list.size().
     */
    public void addToFirst(List<View> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        List<View> arrays = new ArrayList<>(list.size());
        for (View t : list) {
            arrays.add(t);
        }
        arrays.addAll(mList);
        setList(arrays);
    }

    public void addToLast(List<View> list) {
        if (mList == null) {
            mList = new ArrayList<>();
        }
        // Appends in place to the current list. Null or empty input skips the append but still
        // notifies.
        if (list != null && list.size() > 0) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ViewAdapter(List<View> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A list that was never set counts as zero pages rather than failing.
        if (mList != null) {
            return mList.size();
        } else {
            return 0;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    /**
     * PagerAdapter's default returns POSITION_UNCHANGED, so pages already created are kept after
     * notifyDataSetChanged instead of being rebuilt.
     */
    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The stored view itself is added, so it must have no parent at this point. destroyItem
        // removes it so it can be added again later.
        View view = mList.get(position);
        container.addView(view);
        return view;
    }
}
