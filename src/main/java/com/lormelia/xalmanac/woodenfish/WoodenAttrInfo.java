package com.lormelia.xalmanac.woodenfish;

/**
 * Settings of the wooden fish, stored as JSON in the prefs (WoodenFishUtils).
 */
public class WoodenAttrInfo {
    /**
     * Raw sound played on a tap; 0 until one is chosen.
     */
    public int audioResId;
    /**
     * Image of the fish; 0 keeps the layout's image.
     */
    public int theme;
    /**
     * Floating text of a tap; empty keeps "功德+1".
     */
    public String title;
    public boolean audio;
    public boolean vibrator;

    public WoodenAttrInfo() {
    }
}
