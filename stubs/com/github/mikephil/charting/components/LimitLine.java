/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a limit line
 * of an axis (stored; the charts here do not draw it).
 */
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

    private float mLimit;
    private float mLineWidth = 2f;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public void setLineWidth(float width) {
        mLineWidth = width;
    }
}
