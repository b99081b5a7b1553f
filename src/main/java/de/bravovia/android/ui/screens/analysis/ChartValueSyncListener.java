/*
 * Mirrors a value selection on one chart onto every other visible chart. It also stores the
 * selection in the adapter's valueFormatter field so that HighlightSyncRunnable can apply it
 * again.
 */
package de.bravovia.android.ui.screens.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import de.bravovia.android.R;

class ChartValueSyncListener implements OnChartValueSelectedListener {
	final SetGraphFragment.GraphAdapter adapter;
	final SetGraphFragment.GraphAdapter.GraphViewHolder holder;

	ChartValueSyncListener(SetGraphFragment.GraphAdapter adapter,
	                       SetGraphFragment.GraphAdapter.GraphViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onValueSelected(Entry e, Highlight h) {
		adapter.valueFormatter = h;
		highlightOtherCharts(h);
	}

	@Override
	public void onNothingSelected() {
		// Clearing the selection stores null, which removes the highlight from the other charts.
		adapter.valueFormatter = null;
		highlightOtherCharts(null);
	}

	private void highlightOtherCharts(Highlight h) {

		Highlight transformedHighlight = null;
		if (h != null) {
			// Only x and the data index are carried over, with y set to NaN and data set 0, so
			// each chart marks its own point at the same x.
			transformedHighlight = new Highlight(
					h.getX(), Float.NaN, 0);
			transformedHighlight.setDataIndex(h.getDataIndex());
		}

		// put this on all visible columns
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.getChildCount(); i++) {
			View subView = lm.getChildAt(i);
			int viewType = lm.getItemViewType(subView);

			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				// The chart the user tapped highlights itself, so it is skipped.
				if (subChart != holder.chart) {
					subChart.highlightValue(transformedHighlight);
				}
			}
		}
	}
}
