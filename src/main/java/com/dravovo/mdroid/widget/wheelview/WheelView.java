/*
 * Adapts a NumberPickerView to a wheel API. setViewAdapter turns each adapter item into display
 * text and shows the items from index 0, and the current-item calls map to the picker's value. The
 * cyclic flag is remembered so later adapters use it too.
 */
package com.dravovo.mdroid.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.dravovo.mdroid.widget.numberpickerview.NumberPickerView;
import com.dravovo.mdroid.widget.wheelview.adapter.ArrayWheelAdapter;

/**
 * Wheel whose rows come from an ArrayWheelAdapter; the current item is the row in the middle.
 */
public class WheelView extends NumberPickerView {
    private ArrayWheelAdapter<?> mAdapter;
    private boolean mCyclic = false;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewAdapter(ArrayWheelAdapter<?> adapter) {
        mAdapter = adapter;
        String[] texts = new String[adapter.getItemsCount()];
        for (int i = 0; i < texts.length; i++) {
            // The texts are copied once, so later changes to the adapter's items appear only after
            // another setViewAdapter.
            texts[i] = String.valueOf(adapter.getItemText(i));
        }
        setDisplayedValuesAndPickedIndex(texts, 0, mCyclic);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        // Passes the shown values and current index back in with the new flag.
        setDisplayedValuesAndPickedIndex(getDisplayedValues(), getValue(), cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The size is read from the adapter and converted from sp to px on every draw, so a later
        // setTextSize shows at the next redraw. For example, 24 sp at a scaled density of 2 gives
        // 48 px.
        if (mAdapter != null) {
            setTextSizePx(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mAdapter.getTextSize(),
                    getResources().getDisplayMetrics()));
        }
        super.onDraw(canvas);
    }
}
