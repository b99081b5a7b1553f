/*
 * Rebuilds the shared highlight from adapter.valueFormatter in the same x-only form that
 * ChartValueSyncListener uses, and a null value clears it. It then applies the shared matrix if a
 * gesture has stored one.
 */
package de.bravovia.android.ui.screens.analysis;

import com.github.mikephil.charting.highlight.Highlight;

/**
 * Applies the shared highlight and viewport to the holder's chart
 *
 */
class HighlightSyncRunnable implements Runnable {
	final SetGraphFragment.GraphAdapter adapter;
	final SetGraphFragment.GraphAdapter.GraphViewHolder holder;

	HighlightSyncRunnable(SetGraphFragment.GraphAdapter adapter,
	                      SetGraphFragment.GraphAdapter.GraphViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void run() {

		Highlight transformedHighlight = null;
		if (adapter.valueFormatter != null) {
			transformedHighlight = new Highlight(
					adapter.valueFormatter.getX(), Float.NaN,
					0);
			transformedHighlight.setDataIndex(adapter.valueFormatter.getDataIndex());
		}
		holder.chart.highlightValue(transformedHighlight);

		// adapter.matrix stays null until ChartSyncGestureListener stores one, so before any scale
		// or drag the viewport is left unchanged.
		if (adapter.matrix != null) {
			holder.chart.getViewPortHandler().refresh(adapter.
					matrix, holder.chart, true);
		}
	}
}
