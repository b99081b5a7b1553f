/*
 * Keeps the charts in the SetGraphFragment list moving together. When the user scales or drags one
 * chart, its touch matrix is stored in the adapter and copied to every other visible chart. When a
 * new gesture starts on one chart, any fling still running on the others is stopped. Visible
 * charts are found by walking the layout manager's attached children of view type 1.
 */
package de.bravovia.android.ui.screens.analysis;

import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.listener.BarLineChartTouchListener;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;

import de.bravovia.android.R;

class ChartSyncGestureListener implements OnChartGestureListener {
	final SetGraphFragment.GraphAdapter adapter;
	final SetGraphFragment.GraphAdapter.GraphViewHolder holder;

	ChartSyncGestureListener(SetGraphFragment.GraphAdapter adapter,
	                         SetGraphFragment.GraphAdapter.GraphViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
		// Touching one chart calls stopDeceleration() on the touch listener of every other visible chart.
		resetOtherCharts();
	}

	@Override
	public void onChartFling(MotionEvent me, MotionEvent me2, float velocityX, float velocityY) {
	}

	@Override
	public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
		syncViewPorts();
	}

	/**
	 * adapter.matrix is shared state that HighlightSyncRunnable applies to a holder's chart, so
	 * rows not on screen now can pick up the same viewport.
	 */
	private void syncViewPorts() {
		// sync viewport of other charts
		Matrix currentState = holder.chart.getViewPortHandler().getMatrixTouch();
		adapter.matrix = currentState;

		// put this on all visible columns
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.getChildCount(); i++) {
			View subView = lm.getChildAt(i);
			int viewType = lm.getItemViewType(subView);

			// Only rows of view type 1 are treated as holding a CombinedChart under R.id.graph;
			// other rows are skipped.
			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				// The chart being touched already has this matrix, so it is left out.
				if (subChart != holder.chart) {
					subChart.getViewPortHandler().refresh(
							currentState, subChart, true);
				}
			}
		}
	}

	@Override
	public void onChartTranslate(MotionEvent me, float dX, float dY) {
		syncViewPorts();
	}

	@Override
	public void onChartDoubleTapped(MotionEvent me) {

	}

	private void resetOtherCharts() {
		RecyclerView.LayoutManager lm = adapter.fragment.recyclerView.getLayoutManager();
		for (int i = 0; i < lm.getChildCount(); i++) {
			View subView = lm.getChildAt(i);
			int viewType = lm.getItemViewType(subView);

			if (viewType == 1)
			{
				CombinedChart subChart = (CombinedChart) subView.findViewById(R.id.graph);

				// The cast assumes that each chart's touch listener is the library's
				// BarLineChartTouchListener.
				if (subChart != holder.chart) {
					((BarLineChartTouchListener) subChart.getOnTouchListener())
							.stopDeceleration();
				}
			}
		}
	}

	@Override
	public void onChartLongPressed(MotionEvent me) {

	}

	@Override
	public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {

	}

	@Override
	public void onChartSingleTapped(MotionEvent me) {

	}

}
