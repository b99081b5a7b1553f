package de.bravovia.android.ui.screens.analysis;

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

		c.c.a.a.e.d_2 transformedHighlight = null;
		if (adapter.valueFormatter != null) {
			transformedHighlight = new c.c.a.a.e.d_2(
					adapter.valueFormatter.g(), Float.NaN,
					0);
			transformedHighlight.a(adapter.valueFormatter.b());
		}
		// Called even when no highlight is stored, in which case null is passed.
		holder.chart.b(transformedHighlight);

		// The matrix is only set once a gesture on another chart has stored one.
		if (adapter.matrix != null) {
			holder.chart.getViewPortHandler().a(adapter.
					matrix, holder.chart, true);
		}
	}
}
