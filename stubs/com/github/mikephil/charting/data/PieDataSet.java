// Stand-in for MPAndroidChart (com.github.mikephil.charting) PieDataSet: the slices of a pie with
// their colours (used in turn), the gap between slices and the value text style.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {
    private final List<PieEntry> entries;
    private int[] colors = new int[]{Color.rgb(140, 234, 255)};
    private float sliceSpace = 0f;
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 17f;

    public PieDataSet(List<PieEntry> entries, String label) {
        this.entries = entries == null ? new ArrayList<PieEntry>() : entries;
    }

    public List<PieEntry> getEntries() {
        return entries;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /**
     * Colour of slice index; the colours repeat when there are fewer than slices.
     */
    public int getColor(int index) {
        return colors.length == 0 ? Color.GRAY : colors[index % colors.length];
    }

    /**
     * Gap between slices in dp.
     */
    public void setSliceSpace(float spaceDp) {
        this.sliceSpace = Math.max(0f, Math.min(20f, spaceDp));
    }

    public float getSliceSpace() {
        return sliceSpace;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    /**
     * Value text size in dp.
     */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
