/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the touch
 * listener of a chart and the gestures it names. The charts here handle no touches.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.Chart;

public abstract class ChartTouchListener<T extends Chart<?>> {

    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }

    protected T mChart;

    public ChartTouchListener(T chart) {
        this.mChart = chart;
    }
}
