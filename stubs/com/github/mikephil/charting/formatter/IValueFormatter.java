/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry serves: turns an entry
 * value into the text drawn for it.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

public interface IValueFormatter {

    String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler);
}
