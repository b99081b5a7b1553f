package de.bravovia.android.ui.widgets.chart.formatter;

import c.c.a.a.d.f_2;
import c.c.a.a.j.k_2;

import com.github.mikephil.charting.data.Entry;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.ui.widgets.chart.ChartEntryOptions;

public class HiddenEntryFormatter implements f_2 {

    @Override
    public String a(float f, Entry entry, int i, k_2 viewPortHandler) {
        // An empty label only when the data object is a ChartEntryOptions with visible false.
        // Entries without options are formatted normally.
        Object d = entry.a();
        if(d instanceof ChartEntryOptions && !((ChartEntryOptions)d).visible)
            return "";
        else
            return CommonUtils.formatNumber(f);
    }

}
