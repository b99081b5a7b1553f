/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
 * animation phases of a chart. Charts here do not animate, so both phases stay at 1 (fully drawn).
 */
package com.github.mikephil.charting.animation;

public class ChartAnimator {

    protected float mPhaseX = 1f;
    protected float mPhaseY = 1f;

    public float getPhaseX() {
        return mPhaseX;
    }

    public float getPhaseY() {
        return mPhaseY;
    }
}
