/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: touch
 * listener of bar and line charts. Nothing scrolls here, so there is no deceleration to stop.
 */
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.charts.BarLineChartBase;

public class BarLineChartTouchListener extends ChartTouchListener<BarLineChartBase<?>> {

    public BarLineChartTouchListener(BarLineChartBase<?> chart) {
        super(chart);
    }

    public void stopDeceleration() {
    }
}
