package com.dravovo.mdroid.widget.wheelview.adapter;

import android.content.Context;

/**
 * Items of a WheelView taken from an array; each item shows its toString().
 */
public class ArrayWheelAdapter<T> {
    /** Default text size in sp. */
    public static final int DEFAULT_TEXT_SIZE = 24;

    private final Context mContext;
    private final T[] mItems;
    private int mTextSize = DEFAULT_TEXT_SIZE;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) return null;
        T item = mItems[index];
        return item == null ? "" : item.toString();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Text size in sp; it also applies when set after the adapter was given to the wheel.
     */
    public void setTextSize(int textSize) {
        mTextSize = textSize;
    }

    public int getTextSize() {
        return mTextSize;
    }
}
