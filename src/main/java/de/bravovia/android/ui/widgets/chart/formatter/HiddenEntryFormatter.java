/*
 * Formats value labels with CommonUtils.formatNumber, but returns an empty label when the entry's
 * data is a ChartEntryOptions with visible false. Entries with any other data, or none, are still
 * labelled.
 */
package de.bravovia.android.ui.widgets.chart.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.ui.widgets.chart.ChartEntryOptions;

public class HiddenEntryFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float f, Entry entry, int i, ViewPortHandler viewPortHandler) {
        Object d = entry.getData();
        if(d instanceof ChartEntryOptions && !((ChartEntryOptions)d).visible)
            return "";
        else
            return CommonUtils.formatNumber(f);
    }

}
