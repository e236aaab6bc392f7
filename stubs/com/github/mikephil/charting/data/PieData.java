// Stand-in for MPAndroidChart (com.github.mikephil.charting) PieData: the data set a PieChart draws.
package com.github.mikephil.charting.data;

public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Sets the value text colour of the data set.
     */
    public void setValueTextColor(int color) {
        dataSet.setValueTextColor(color);
    }
}
