package com.dravovo.mdroid.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dravovo.mdroid.tools.ViewHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List/grid adapter over mList. Subclasses set mLayoutId (the row layout) and fill each row in
 * getCommonView. With an OnAdapterItemClickListener set, a tap on a row calls it with the
 * position and item (a subclass may still set its own click listeners in getCommonView).
 */
public abstract class CommonListAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected int mLayoutId;
    protected List<T> mList = new ArrayList<>();
    protected OnAdapterItemClickListener CallBackClickListener;

    public interface OnAdapterItemClickListener {
        void onItemClick(int position, Object object);
    }

    public CommonListAdapter(Context context) {
        this.mContext = context;
    }

    public abstract void getCommonView(ViewHolder holder, T item, int position);

    /**
     * Shows the given list itself (not a copy).
     */
    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setList(T[] array) {
        this.mList = array == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(array));
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return mList;
    }

    public void remove(T item) {
        if (mList != null) {
            mList.remove(item);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.CallBackClickListener = listener;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId, position);
        T item = getItem(position);
        if (CallBackClickListener != null) {
            holder.getConvertView().setOnClickListener(v -> CallBackClickListener.onItemClick(position, item));
        }
        getCommonView(holder, item, position);
        return holder.getConvertView();
    }
}
