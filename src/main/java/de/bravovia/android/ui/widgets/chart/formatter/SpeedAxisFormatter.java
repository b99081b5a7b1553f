/*
 * Labels a speed axis with localized Speed names placed between whole positions. A value from 0 to
 * 4 with a fraction, such as 1.5, shows Speed.values()[1]. Whole values and values outside that
 * range get no label.
 */
package de.bravovia.android.ui.widgets.chart.formatter;

import android.content.Context;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import de.bravovia.database.enums.Speed;

public class SpeedAxisFormatter implements IAxisValueFormatter {
   
	private Context context;
	
	public SpeedAxisFormatter(Context c){
		this.context = c;
	}
		
	@Override
    public String getFormattedValue(float value, AxisBase axis) {
		if(value >= 0 && value <= 4) {
			// Because 4 itself is a whole value, the index only reaches 3, so at most the first
			// four constants are used.
			int index = (int) value;
			// only positions between whole values get a label
			if(value-index != 0)
				return Speed.values()[index].toLocalizedString(context);
		}
		return "";
    }
}
