/*
 * Loads a workout's metrics on a background thread. On the main thread it then writes calories,
 * total volume and average MET into the owning history item's summary views. The metrics field
 * carries the result from doInBackground to onPostExecute.
 */
package de.bravovia.android.ui.layout;

import android.os.AsyncTask;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.database.metrics.WorkoutMetrics;

class LoadMetricsTask extends AsyncTask<Void, Void, Void> {
	private WorkoutMetrics metrics;
	final WorkoutHistoryItemLayout owner;

	LoadMetricsTask(final WorkoutHistoryItemLayout owner) {
		super();
		this.owner = owner;
	}

	@Override
	protected void onPostExecute(final Void result) {
		owner.caloriesText.setText(owner.getContext().getString(R.string.calories_value_with_unit,
				CommonUtils.formatTwoDecimals(metrics.getTotalCalories())));
		owner.movedTonnesText.setText(CommonUtils.formatWeightWithUnit(metrics.getTotalVolume()));
		owner.speedText.setText(CommonUtils.formatTwoDecimals(metrics.getAverageMet()));

	}

	@Override
	protected Void doInBackground(final Void... params) {
		// The workout is read from the owner when the background step runs, not when the task is
		// created.
		metrics = owner.getWorkout().getMetrics();
		return null;

	}

}
