package de.bravovia.android.ui.screens.analysis;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.data.Entry;

import de.bravovia.android.R;

class ChartValueSyncListener implements c.c.a.a.h.d_2 {
	final SetGraphFragment.GraphAdapter adapter;
	final SetGraphFragment.GraphAdapter.GraphViewHolder holder;

	ChartValueSyncListener(SetGraphFragment.GraphAdapter adapter,
	                       SetGraphFragment.GraphAdapter.GraphViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a(Entry e, c.c.a.a.e.d_2 h) {
		// Stored on the adapter so charts bound later get the same highlight.
		adapter.valueFormatter = h;
		highlightOtherCharts(h);
	}

	@Override
	public void a() {
		adapter.valueFormatter = null;
		highlightOtherCharts(null);
	}

	private void highlightOtherCharts(c.c.a.a.e.d_2 h) {

		c.c.a.a.e.d_2 transformedHighlight = null;
		if (h != null) {
			// A new object is built from h instead of passing h itself. HighlightSyncRunnable
			// builds it the same way, so keep the two in step.
			transformedHighlight = new c.c.a.a.e.d_2(
					h.g(), Float.NaN, 0);
			transformedHighlight.a(h.b());
		}

		// put this on all visible columns
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.e(); i++) {
			View subView = lm.d(i);
			int viewType = lm.k(subView);

			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				if (subChart != holder.chart) {
					// When nothing is selected, null is passed on to every other visible chart.
					subChart.b(transformedHighlight);
				}
			}
		}
	}
}
