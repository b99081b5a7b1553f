/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: base of the
 * renderers, holding the view port of the chart.
 */
package com.github.mikephil.charting.renderer;

import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class Renderer {

    protected ViewPortHandler mViewPortHandler;

    public Renderer(ViewPortHandler viewPortHandler) {
        this.mViewPortHandler = viewPortHandler;
    }
}
