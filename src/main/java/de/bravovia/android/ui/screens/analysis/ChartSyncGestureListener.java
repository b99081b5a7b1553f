package de.bravovia.android.ui.screens.analysis;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;

import de.bravovia.android.R;

/**
 * Keeps the visible graph rows of the fragment's list moving together with the chart this holder
 * owns.
 */
class ChartSyncGestureListener implements c.c.a.a.h.c_2 {
	final SetGraphFragment.GraphAdapter adapter;
	final SetGraphFragment.GraphAdapter.GraphViewHolder holder;

	ChartSyncGestureListener(SetGraphFragment.GraphAdapter adapter,
	                         SetGraphFragment.GraphAdapter.GraphViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void a(MotionEvent me, c.c.a.a.h.b_2.ChartGesture lastPerformedGesture) {
		// Touching one chart calls b() on the touch listener of every other visible chart.
		resetOtherCharts();
	}

	@Override
	public void a(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {
	}

	@Override
	public void b(MotionEvent me, float scaleX, float scaleY) {
		syncViewPorts();
	}

	private void syncViewPorts() {
		// sync viewport of other charts
		Matrix currentState = holder.chart.getViewPortHandler().o();
		// Stored on the adapter so HighlightSyncRunnable can apply it to charts bound later.
		adapter.matrix = currentState;

		// put this on all visible columns
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.e(); i++) {
			View subView = lm.d(i);
			int viewType = lm.k(subView);

			// Only rows of view type 1 hold an R.id.graph chart.
			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				// The source chart is skipped because it already has this state.
				if (subChart != holder.chart) {
					subChart.getViewPortHandler().a(
							currentState, subChart, true);
				}
			}
		}
	}

	@Override
	public void a(MotionEvent me, float dX, float dY) {
		syncViewPorts();
	}

	@Override
	public void b(MotionEvent me) {

	}

	private void resetOtherCharts() {
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.e(); i++) {
			View subView = lm.d(i);
			int viewType = lm.k(subView);

			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				if (subChart != holder.chart) {
					((c.c.a.a.h.a_2) subChart.getOnTouchListener())
							.b();
				}
			}
		}
	}

	@Override
	public void a(MotionEvent me) {

	}

	@Override
	public void b(MotionEvent me, c.c.a.a.h.b_2.ChartGesture lastPerformedGesture) {

	}

	@Override
	public void c(MotionEvent me) {

	}

}
