// Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library) AbstractExpandableItem: an
// item holding sub items that BaseQuickAdapter.expandAll inserts after it.
package com.chad.library.adapter.base.entity;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractExpandableItem<T> {
    protected boolean mExpandable = false;
    protected List<T> mSubItems;

    public boolean isExpanded() {
        return mExpandable;
    }

    public void setExpanded(boolean expanded) {
        mExpandable = expanded;
    }

    public List<T> getSubItems() {
        return mSubItems;
    }

    public void addSubItem(T subItem) {
        if (mSubItems == null) {
            mSubItems = new ArrayList<>();
        }
        mSubItems.add(subItem);
    }

    /**
     * Nesting level of this item, 0 for the top level.
     */
    public abstract int getLevel();
}
