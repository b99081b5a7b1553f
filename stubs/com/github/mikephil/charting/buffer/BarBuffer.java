/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the bar
 * rectangles (left, top, right, bottom in chart values) of one data set, one per stack value.
 */
package com.github.mikephil.charting.buffer;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarBuffer {

    protected int index = 0;
    public final float[] buffer;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected int mDataSetIndex = 0;
    protected int mDataSetCount = 1;
    protected boolean mContainsStacks = false;
    protected boolean mInverted = false;
    protected float mBarWidth = 1f;

    public BarBuffer(int size, int dataSetCount, boolean containsStacks) {
        this.buffer = new float[size];
        this.mDataSetCount = dataSetCount;
        this.mContainsStacks = containsStacks;
    }

    public void setPhases(float phaseX, float phaseY) {
        this.phaseX = phaseX;
        this.phaseY = phaseY;
    }

    public void setDataSet(int index) {
        this.mDataSetIndex = index;
    }

    public void setInverted(boolean inverted) {
        this.mInverted = inverted;
    }

    public void setBarWidth(float barWidth) {
        this.mBarWidth = barWidth;
    }

    public int size() {
        return buffer.length;
    }

    public void feed(IBarDataSet data) {
        index = 0;
        float size = data.getEntryCount() * phaseX;
        float barWidthHalf = mBarWidth / 2f;

        for (int i = 0; i < size; i++) {
            BarEntry e = data.getEntryForIndex(i);
            float x = e.getX();
            float[] vals = e.getYVals();

            if (!mContainsStacks || vals == null) {
                addBar(x - barWidthHalf, e.getY(), x + barWidthHalf, 0f);
            } else {
                // Unlike MPAndroidChart, which stacks negative values downward from zero apart
                // from the positive ones, this stub stacks every value, negative ones too, on the
                // running sum of the values before it.
                float posY = 0f;
                for (float value : vals) {
                    addBar(x - barWidthHalf, posY + value, x + barWidthHalf, posY);
                    posY += value;
                }
            }
        }
    }

    private void addBar(float left, float y1, float right, float y2) {
        float top = Math.max(y1, y2) * phaseY;
        float bottom = Math.min(y1, y2) * phaseY;
        buffer[index++] = left;
        buffer[index++] = mInverted ? bottom : top;
        buffer[index++] = right;
        buffer[index++] = mInverted ? top : bottom;
    }
}
