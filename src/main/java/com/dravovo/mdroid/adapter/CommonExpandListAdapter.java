/*
 * Supplies group and child row views from one list of group items. Each get*View call gets a
 * ViewHolder for the matching layout id, passes it and the group's item to the subclass hook, and
 * returns the holder's view. Only the list and the two layout ids are shared state.
 */
package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list adapter over the groups in mList. Subclasses set mLayoutGroupId and
 * mLayoutChildId, give getChild/getChildrenCount, and fill the rows in getCommonGroupView and
 * getCommonChildView (both get the group item).
 */
public abstract class CommonExpandListAdapter<T> extends BaseExpandableListAdapter {
    protected Context mContext;
    protected List<T> mList = new ArrayList<>();
    /**
     * Both layout ids are read on every row request, so a subclass sets them before the list is
     * first drawn.
     */
    protected int mLayoutGroupId;
    protected int mLayoutChildId;

    public CommonExpandListAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void getCommonGroupView(ViewHolder holder, T item, boolean isExpanded, int groupPosition);

    public abstract void getCommonChildView(ViewHolder holder, T item, boolean isLastChild, int groupPosition, int childPosition);

    /**
     * Keeps the caller's list itself. Later edits to it show only after another
     * notifyDataSetChanged, and null gives zero groups.
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getGroupCount() {
        // A null list counts as zero groups, so the view draws nothing rather than calling into
        // the list.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getGroup(int groupPosition) {
        return mList.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions. With hasStableIds false, the list view does not expect them to
        // follow an item across a data change.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart in every group: child 0 of group 0 and child 0 of group 1 both get id
        // 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutGroupId, groupPosition);
        getCommonGroupView(holder, getGroup(groupPosition), isExpanded, groupPosition);
        return holder.getConvertView();
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The child holder is keyed by childPosition. The subclass receives the group item, not
        // the child, so it picks the child out itself, for example through getChild(groupPosition,
        // childPosition).
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutChildId, childPosition);
        getCommonChildView(holder, getGroup(groupPosition), isLastChild, groupPosition, childPosition);
        return holder.getConvertView();
    }
}
