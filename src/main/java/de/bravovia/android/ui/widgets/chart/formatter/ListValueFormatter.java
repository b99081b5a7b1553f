/*
 * Labels an axis by index into a list of arbitrary objects, using String.valueOf of the element,
 * or an empty label for null.
 */
package de.bravovia.android.ui.widgets.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.List;

public class ListValueFormatter implements IAxisValueFormatter {
	
	private List<?> values;
	
    public ListValueFormatter(List<?> values) {
    	this.values = values;
    }

	@Override
    public String getFormattedValue(float value, AxisBase axis) {

        int index = clampIndex(value);
        Object obj = values.get(index);

        if(obj != null) {
            return String.valueOf(obj);
        }

        return "";
    }
	
	/**
	 * For example, 2.6 gives 2. Values past the end reuse the last element, and an empty list
	 * fails on get(0).
	 */
	private int clampIndex(float x){
		return Math.max(0, Math.min((int)x, values.size()-1));
	}
}
