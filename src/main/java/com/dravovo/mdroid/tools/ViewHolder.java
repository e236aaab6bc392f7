/*
 * Pairs one inflated row view with a holder object through the view's tag. An adapter's getView
 * calls get, which either returns the holder already stored on a recycled row or inflates a new
 * one. Child views are looked up once per id and cached, and the chained setters write to them and
 * return the holder.
 */
package com.dravovo.mdroid.tools;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row holder for list adapters: inflates the row once, keeps it as the convert view's tag and
 * caches the child views by id.
 */
public class ViewHolder {
    /**
     * Child views keyed by id, filled lazily by getView.
     */
    private final SparseArray<View> mViews;
    private final View mConvertView;
    /**
     * Adapter position of the current binding, updated each time the holder is reused.
     */
    private int mPosition;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<>();
        this.mPosition = position;
        // Inflating with the parent but attachToRoot false gives the row the parent's layout
        // params while leaving the attaching to the list.
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get finds this holder again when the row is recycled.
        mConvertView.setTag(this);
    }

    /**
     * Reuses the holder of convertView, or makes a new row.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // A row without a holder tag is not reused. layoutId is read only when a new row is
        // inflated.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            return new ViewHolder(context, parent, layoutId, position);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.mPosition = position;
        return holder;
    }

    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            // Only the first lookup searches the view tree; later calls use the cache. A null
            // result reads back as missing, so it is searched again next time.
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // This is an unchecked cast; a wrong type fails at the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    public ViewHolder setText(int viewId, CharSequence text) {
        TextView tv = getView(viewId);
        tv.setText(text);
        return this;
    }

    public ViewHolder setTextColor(int viewId, int color) {
        TextView tv = getView(viewId);
        tv.setTextColor(color);
        return this;
    }

    public ViewHolder setImageResource(int viewId, int resId) {
        ImageView iv = getView(viewId);
        iv.setImageResource(resId);
        return this;
    }

    public ViewHolder setBackgroundColor(int viewId, int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * VISIBLE when true, GONE when false.
     */
    public ViewHolder setVisible(int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, such as a CheckBox, or the cast below throws.
        View view = getView(viewId);
        ((Checkable) view).setChecked(checked);
        return this;
    }

    public ViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }
}
