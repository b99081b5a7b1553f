package de.bravovia.android.ui.widgets.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.TextView;

import c.c.a.a.c.i_2;
import c.c.a.a.e.d_2;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;

import de.bravovia.android.R;

import java.text.DecimalFormat;

/**
 * A marker view showing the value of the highlighted entry.
 */
public class SetGraphMarkerView extends i_2 {

	private final TextView valueText;
	private final DecimalFormat decimalFormat;
	private String valueSuffix;

	public SetGraphMarkerView(Context context, String valueSuffix) {
		super(context, R.layout.setgraph_marker);

		this.valueSuffix = valueSuffix;

		valueText = (TextView) findViewById(R.id.marker_text);
		// Always one decimal, e.g. 7 gives "7.0" and 12.34 gives "12.3".
		decimalFormat = new DecimalFormat("##0.0");
	}

	@Override
	public void a(Entry e, d_2 highlight) {
		// A value of 0 hides the marker, and the draw override then skips drawing it.
		if (e.c() != 0) {
			float value;
			// When highlight.k() holds for a BarEntry, the value at index highlight.f() of e.i()
			// is shown instead of e.c().
			if(highlight.k() && e instanceof BarEntry){
				value = ((BarEntry)e).i()[highlight.f()];
			}else
				value = e.c();

			String text = decimalFormat.format(value) + valueSuffix;
			valueText.setText(text);
			this.setVisibility(VISIBLE);
		} else
			this.setVisibility(INVISIBLE);

		super.a(e, highlight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Recomputed on each size change: minus half the width and minus the full height, e.g.
		// 80x40 gives (-40, -40).
		this.b(-w / 2f, -h);
	}

	@Override
	public void a(Canvas canvas, float posX, float posY) {
		if (getVisibility() == VISIBLE)
			super.a(canvas, posX, posY);
	}
}
