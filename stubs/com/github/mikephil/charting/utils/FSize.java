/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: a width and
 * a height.
 */
package com.github.mikephil.charting.utils;

public class FSize {

    public float width;
    public float height;

    public FSize(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
