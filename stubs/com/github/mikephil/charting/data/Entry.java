/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: one chart
 * value with its x and y and an optional data object.
 */
package com.github.mikephil.charting.data;

public class Entry {

    private float x;
    private float y;
    private Object mData;

    public Entry(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public Object getData() {
        return mData;
    }

    public void setData(Object data) {
        this.mData = data;
    }

    @Override
    public String toString() {
        return "Entry, x: " + x + " y: " + y;
    }
}
