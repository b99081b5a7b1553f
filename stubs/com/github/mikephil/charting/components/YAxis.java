/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a left or
 * right y axis.
 */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private AxisDependency mAxisDependency;
    protected boolean mDrawZeroLine = false;

    public YAxis(AxisDependency position) {
        this.mAxisDependency = position;
    }

    public void setDrawZeroLine(boolean mDrawZeroLine) {
        this.mDrawZeroLine = mDrawZeroLine;
    }
}
