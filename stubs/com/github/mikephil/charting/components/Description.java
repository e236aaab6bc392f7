// Stand-in for MPAndroidChart (com.github.mikephil.charting) Description: only whether it is shown
// (this stand-in's chart draws no description).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
