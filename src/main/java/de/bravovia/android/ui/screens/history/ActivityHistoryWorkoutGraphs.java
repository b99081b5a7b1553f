/*
 * Shows one chart fragment with moved tonnes, calories and speed over past finished workouts.
 * onCreate loads the workout, creates the three series, and adds the fragment only on first
 * creation. The fragment then calls getGraphData, which keeps a reference to it and starts
 * LoadWorkoutsTask, which adds the points on the UI thread. When no finished workout shares the
 * template, the task uses all finished workouts.
 */
package de.bravovia.android.ui.screens.history;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.backend.metrics.MetricSeries;
import de.bravovia.android.backend.metrics.MetricType;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;
import de.bravovia.database.exercise.WorkoutHelper;
import de.bravovia.database.metrics.WorkoutMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryWorkoutGraphs extends AbstractBravoviaActivity implements FragmentHistoryGraph.HistoryGraphDataProvider {

	private Workout workout;
	private MetricSeries movedTonnesSeries;
	private MetricSeries caloriesSeries;
	private MetricSeries speedSeries;
	private FragmentHistoryGraph graphFragment;

	private final ArrayList<MetricSeries> seriesList = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent pIntent = this.getIntent();

		this.setContentView(R.layout.activity_history_workout_graphs);
		final long workoutId = pIntent.getExtras().getLong("workoutId");

		workout = (Workout) DatabaseHelper.getInstance().getWorkoutDao().findById(workoutId);
		// Without a workout, no series are built and no fragment is added.
		if (workout == null) {
			return;
		}

		File imageFile = WorkoutHelper.getPictureFile(workout);
		String picturePath = null;
		if (imageFile != null) {
			picturePath = imageFile.getAbsolutePath();
		}

		movedTonnesSeries = new MetricSeries(MetricType.WORKOUT_MOVED_TONNES, workout.getStartDate());
		caloriesSeries = new MetricSeries(MetricType.WORKOUT_CALORIES, workout.getStartDate());
		speedSeries = new MetricSeries(MetricType.WORKOUT_SPEED, workout.getStartDate());

		seriesList.add(movedTonnesSeries);
		seriesList.add(caloriesSeries);
		seriesList.add(speedSeries);

		// After a recreation, the fragment manager restores the fragment it already holds, so
		// adding one here would show it twice.
		if (savedInstanceState != null) {
			return;
		}

		// A null graph id is enough here, because getGraphData and getHeaderData do not read it.
		FragmentHistoryGraph graph = FragmentHistoryGraph.newInstance(null, picturePath, workout.getName());

		FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fragment_root, graph);
		ft.commit();
	}

	@Override
	public Bundle getHeaderData(FragmentHistoryGraph fragment) {
		return null;
	}

	@Override
	public List<MetricSeries> getGraphData(FragmentHistoryGraph fragment) {
		graphFragment = fragment;
		// Every call starts a new task that adds all points again to the same three series.
		new LoadWorkoutsTask(workout).execute();
		return seriesList;
	}

	private class LoadWorkoutsTask extends AsyncTask<Void, Void, Void> {
		private Workout workout;
		/**
		 * Starts at 0, so the first progress call always refreshes.
		 */
		private long lastUpdateTime;

		public LoadWorkoutsTask(Workout workout) {
			super();
			this.workout = workout;
		}

		@Override
		protected Void doInBackground(Void... params) {
			List<Workout> pastWorkouts = DatabaseHelper.getInstance().getWorkoutDao()
					.findFinishedByTemplate(workout.getTemplate(), false);

			if (pastWorkouts.isEmpty()) {
				pastWorkouts = DatabaseHelper.getInstance().getWorkoutDao().findFinished(false);
			}

			for (final Workout pastWorkout : pastWorkouts) {
				final WorkoutMetrics metrics = pastWorkout.getMetrics();

				// The charts read the series on the UI thread, so the points are added there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						movedTonnesSeries.addFirst(CommonUtils.toDisplayWeight(metrics.getTotalVolume()),
								pastWorkout.getStartDate());
						caloriesSeries.addFirst(metrics.getTotalCalories(), pastWorkout.getStartDate());
						speedSeries.addFirst(metrics.getAverageMet(), pastWorkout.getStartDate(), metrics.isEstimated());
					}
				});

				publishProgress();
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			long now = System.currentTimeMillis();
			// Refreshes only if at least 30 ms passed since the previous progress call. Because
			// the time is stored on every call, calls at 100, 120 and 160 ms refresh at 100 and
			// 160 and skip 120.
			if (now - lastUpdateTime >= 30) {
				graphFragment.refreshCharts();
			}
			lastUpdateTime = now;
		}

		@Override
		protected void onPreExecute() {
			graphFragment.setLoading(true);
		}

		@Override
		protected void onPostExecute(Void result) {
			graphFragment.setLoading(false);
			// This last refresh also draws points whose progress calls were skipped by the 30 ms
			// check.
			graphFragment.refreshCharts();
		}
	}
}
