/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: legend
 * settings (stored; the charts here draw no legend).
 */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public enum LegendVerticalAlignment {
        TOP, CENTER, BOTTOM
    }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private boolean mDrawInside = false;

    public void setVerticalAlignment(LegendVerticalAlignment value) {
        mVerticalAlignment = value;
    }

    public void setDrawInside(boolean value) {
        mDrawInside = value;
    }
}
