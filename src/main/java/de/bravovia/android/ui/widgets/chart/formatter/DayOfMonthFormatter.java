/*
 * Labels an axis whose x values are indexes into a timestamp list with the day of the month
 * followed by a dot, so a timestamp on the 5th gives "5.". A null timestamp gives an empty label.
 */
package de.bravovia.android.ui.widgets.chart.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.Calendar;
import java.util.List;

public class DayOfMonthFormatter implements IAxisValueFormatter {
	
	private Calendar calendar = Calendar.getInstance();
	
	private List<Long> timestamps;
	
    public DayOfMonthFormatter(List<Long> timestamps) {
    	this.timestamps = timestamps;
    }

	@Override
    public String getFormattedValue(float value, AxisBase axis) {

        int index = clampIndex(value);
        Long ts = timestamps.get(index);

        if(ts != null) {
            calendar.setTimeInMillis(ts);
            return String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + ".";
        }

        return "";
    }
	
	/**
	 * Truncates and clamps to the list bounds; for example, 7.9 gives 7 and -1.5 gives 0. The list
	 * must not be empty.
	 */
	private int clampIndex(float x){
		return Math.max(0, Math.min((int)x, timestamps.size()-1));
	}
}
