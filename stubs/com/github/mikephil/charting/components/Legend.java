// Stand-in for MPAndroidChart (com.github.mikephil.charting) Legend: only whether it is shown
// (this stand-in's chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
