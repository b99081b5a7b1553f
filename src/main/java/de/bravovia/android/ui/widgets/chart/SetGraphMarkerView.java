/*
 * Shows the highlighted entry's value, formatted to one decimal place and followed by a suffix, in
 * a marker laid out from R.layout.setgraph_marker and centred above the touched point.
 * refreshContent hides the marker for entries whose y is zero, and draw then skips it, so no empty
 * marker appears.
 */
package de.bravovia.android.ui.widgets.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import de.bravovia.android.R;

import java.text.DecimalFormat;

/**
 * A marker view showing the value of the highlighted entry.
 */
public class SetGraphMarkerView extends MarkerView {

	private final TextView valueText;
	private final DecimalFormat decimalFormat;
	private String valueSuffix;

	public SetGraphMarkerView(Context context, String valueSuffix) {
		super(context, R.layout.setgraph_marker);

		this.valueSuffix = valueSuffix;

		valueText = (TextView) findViewById(R.id.marker_text);
		// The pattern ##0.0 always shows one decimal; for example, 3 becomes "3.0" and 12.34
		// becomes "12.3".
		decimalFormat = new DecimalFormat("##0.0");
	}

	@Override
	public void refreshContent(Entry e, Highlight highlight) {
		// The zero check uses e.getY(), so for a stacked bar the entry's total decides, not the
		// touched segment.
		if (e.getY() != 0) {
			float value;
			// When highlight.isStacked() holds for a BarEntry, the value at index
			// highlight.getStackIndex() of e.getYVals() is shown instead of e.getY().
			if(highlight.isStacked() && e instanceof BarEntry){
				value = ((BarEntry)e).getYVals()[highlight.getStackIndex()];
			}else
				value = e.getY();

			String text = decimalFormat.format(value) + valueSuffix;
			valueText.setText(text);
			this.setVisibility(VISIBLE);
		} else
			this.setVisibility(INVISIBLE);

		super.refreshContent(e, highlight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Shifting the marker half its width left and its full height up places its bottom centre
		// on the point.
		this.setOffset(-w / 2f, -h);
	}

	@Override
	public void draw(Canvas canvas, float posX, float posY) {
		if (getVisibility() == VISIBLE)
			super.draw(canvas, posX, posY);
	}
}
