/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: the
 * description text of a chart (stored; the charts here do not draw it).
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {

    private String text = "Description Label";

    public void setText(String text) {
        this.text = text;
    }
}
