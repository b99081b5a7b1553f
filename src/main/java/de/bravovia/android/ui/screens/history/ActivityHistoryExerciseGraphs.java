/*
 * Shows two swipeable chart pages for one stored exercise: the speed and load of each of its sets,
 * and trends across finished exercises with the same specification. onCreate loads the exercise by
 * id, builds empty series and the pager. Each page fragment later calls getGraphData, which
 * returns the series for its page and starts a background task to fill them. The tasks read the
 * database off the main thread, add points through runOnUiThread, and redraw the fragment through
 * publishProgress. For page 0, getHeaderData returns graphExtras, which holds the summary lines
 * written by ExerciseTask.
 */
package de.bravovia.android.ui.screens.history;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import app.sync.ServerConfig;
import de.bravovia.android.CommonUtils;
import de.bravovia.android.R;
import de.bravovia.android.backend.metrics.MetricSeries;
import de.bravovia.android.backend.metrics.MetricType;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.layout.TabBarView;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.database.metrics.ExerciseMetrics;
import de.bravovia.database.metrics.SetMetrics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ActivityHistoryExerciseGraphs extends AbstractBravoviaActivity implements FragmentHistoryGraph.HistoryGraphDataProvider {
	private static final String TAG4 = ActivityHistoryExerciseGraphs.class.getCanonicalName();

	/**
	 * Points on the exercise page use the set's position as x, counting from 1, so these series
	 * start at 0 and not at a date.
	 */
	private MetricSeries speedSeries;
	private MetricSeries loadSeries;

	/**
	 * These trend series use exercise start times as x, so they start at the first set's start
	 * time.
	 */
	private MetricSeries trendOneRmSeries;
	private MetricSeries trendAvgLoadSeries;
	private MetricSeries trendSpeedSeries;

	private ExerciseTrendsAdapter trendsAdapter;
	/**
	 * Stay null until the page's fragment calls getGraphData; every task callback checks for null
	 * before touching them.
	 */
	private FragmentHistoryGraph exerciseGraphFragment;
	private FragmentHistoryGraph trendsGraphFragment;

	private Bundle graphExtras;
	private Exercise exercise;
	private String picturePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history_exercise_graphs);

		// A missing extra gives id 0, which is then looked up like any other id.
		final long exerciseId = this.getIntent().getLongExtra("exercise_id", 0);

		exercise = (Exercise) DatabaseHelper.getInstance().getExerciseDao().findById(exerciseId);
		// Later code reads getSets().get(0), so an exercise without sets has to end the screen
		// here.
		if (exercise == null || exercise.getSets().size() == 0) {
			AppLog.debug(TAG4, "Exercise null or no Sets in exercise, finishing");

			this.finish();
			return;
		}

		final ExerciseSpecification exSpec = exercise.getExerciseSpecification();
		final String image = exSpec.getPicture();

		final File imageFile = new File(ServerConfig.exerciseImageDir, image);
		picturePath = imageFile.getAbsolutePath();

		speedSeries = new MetricSeries(MetricType.EXERCISE_SPEED, 0L);
		loadSeries = new MetricSeries(MetricType.EXERCISE_LOAD, 0L);

		List<Set> setlist = exercise.getSets();
		// A set with no start time yet gives a trend start of 0.
		Long trendStartDate = setlist.get(0).getStartTime();
		if (trendStartDate == null) {
			trendStartDate = 0L;
		}

		trendOneRmSeries = new MetricSeries(MetricType.EXERCISE_TREND_ONE_RM, trendStartDate);
		trendAvgLoadSeries = new MetricSeries(MetricType.EXERCISE_TREND_AVG_LOAD, trendStartDate);
		trendSpeedSeries = new MetricSeries(MetricType.EXERCISE_TREND_SPEED, trendStartDate);

		graphExtras = new Bundle();

		TabBarView tabBar = (TabBarView) findViewById(R.id.tabs);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		tabBar.setViewPager(pager);

		List<String> titles = new ArrayList<>();
		trendsAdapter = new ExerciseTrendsAdapter(getSupportFragmentManager());
		// getCount() returns 2 here, so there is one title per page: exercise, then trends.
		for (int i = 0; i < trendsAdapter.getCount(); i++) {
			titles.add(trendsAdapter.getTitle(i));
		}
		tabBar.setTitles(titles);

		pager.setAdapter(trendsAdapter);
	}

	/**
	 * Fills speedSeries and loadSeries with one point per set, with x = 1, 2, 3… in set order,
	 * after writing three summary lines to graphExtras.
	 */
	private class ExerciseTask extends AsyncTask<Void, Void, Void> {

		private final Exercise exercise;

		public ExerciseTask(Exercise exercise) {
			super();
			this.exercise = exercise;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (exerciseGraphFragment != null) {
				exerciseGraphFragment.setLoading(false);
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (exerciseGraphFragment != null) {
				exerciseGraphFragment.refreshCharts();
			}
		}

		@Override
		protected void onPreExecute() {
			if (exerciseGraphFragment != null) {
				exerciseGraphFragment.setLoading(true);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			long i = 1;

			ExerciseMetrics exerciseMetrics = exercise.getMetrics();
			// Summary slots 0 to 2 hold the one-rep max, the total volume and the average load,
			// each formatted as a weight with its unit.
			FragmentHistoryGraph.putSummary(graphExtras, 0, getResources().getString(R.string.metric_one_rm_colon), CommonUtils.formatWeightWithUnit(exerciseMetrics.getMaxLoad()));
			FragmentHistoryGraph.putSummary(graphExtras, 1, getResources().getString(R.string.metric_moved_tonnes_colon), CommonUtils.formatWeightWithUnit(exerciseMetrics.getTotalVolume()));
			FragmentHistoryGraph.putSummary(graphExtras, 2, getResources().getString(R.string.metric_avg_load_colon), CommonUtils.formatWeightWithUnit(exerciseMetrics.getAverageLoad()));
			// The first progress call redraws the summary before any point is added.
			publishProgress();

			for (Set set : exercise.getSets()) {
				final SetMetrics setMetrics = set.getMetrics();
				final double load = CommonUtils.toDisplayWeight(SetHelper.getEffectiveLoad(set));
				// Copied into a final local because the Runnable must capture a value that the
				// loop then increments.
				final long x = i;

				// The charts read the series on the UI thread, so the points are added there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						speedSeries.add(setMetrics.getSpeedMet(), x, setMetrics.isEstimated());
						loadSeries.add(load, x);
					}
				});
				i++;

				publishProgress();

				try {
					// A 100 ms pause after each set makes the points appear one at a time, so an
					// exercise with 20 sets takes at least 2 s. An interrupt is printed and the
					// loop goes on.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			return null;
		}
	}

	/**
	 * Adds one trend point per finished exercise of the same specification, placed at that
	 * exercise's first set start time.
	 */
	private class ExerciseTrendsTask extends AsyncTask<Void, Void, Void> {

		private final Exercise exercise;

		public ExerciseTrendsTask(Exercise exercise) {
			super();
			this.exercise = exercise;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (trendsGraphFragment != null) {
				trendsGraphFragment.setLoading(false);
				trendsGraphFragment.refreshCharts();
			}
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			if (trendsGraphFragment != null) {
				trendsGraphFragment.refreshCharts();
			}
		}

		@Override
		protected void onPreExecute() {
			if (trendsGraphFragment != null) {
				trendsGraphFragment.setLoading(true);
				trendsGraphFragment.refreshCharts();
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			ExerciseSpecification exerciseSpecification = exercise.getExerciseSpecification();
			// The trend list is queried by specification, so it can include exercises other than
			// the one shown.
			List<Exercise> trendExercises = DatabaseHelper.getInstance().getExerciseDao().findFinishedExercises(exerciseSpecification);

			for (Exercise ex : trendExercises) {
				final ExerciseMetrics metrics = ex.getMetrics();
				final Long startTime = ex.getSets().get(0).getStartTime();
				if (startTime == null) {
					// skip everything with no start time yet.
					continue;
				}

				// Points are added with addFirst, so each new one goes in front of the earlier
				// ones; on the UI thread, where the charts read them.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						trendAvgLoadSeries.addFirst(CommonUtils.toDisplayWeight(metrics.getAverageLoad()), startTime);
						trendOneRmSeries.addFirst(CommonUtils.toDisplayWeight(metrics.getMaxLoad()), startTime);
						trendSpeedSeries.addFirst(metrics.getAverageMet(), startTime, metrics.isEstimated());
					}
				});

				publishProgress();
			}

			return null;
		}
	}

	private class ExerciseTrendsAdapter extends FragmentPagerAdapter {
		public ExerciseTrendsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// The name is split at "(": "Squat (Barbell)" gives header "Squat \n" and sub id
			// "Barbell". A name without "(" gives an empty sub id.
			String[] exNameSegments = ActivityHistoryExerciseGraphs.this.exercise.getExerciseSpecification().getName().split("\\(");
			String headerText = exNameSegments[0] + "\n";
			String subId = "";
			if (exNameSegments.length > 1) {
				subId = exNameSegments[1].split("\\)")[0];
			}

			SpannableString span = new SpannableString(headerText + subId);
			// The span covers only the sub id, from the end of the header to the end of the text,
			// and draws it at 70% size.
			span.setSpan(new RelativeSizeSpan(0.7f), headerText.length(), span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

			Fragment fragment = null;
			switch (index) {
				case 0: // EXERCISE
					// The page index is passed as the graph id string, and getGraphData and
					// getHeaderData parse it back to choose the data.
					fragment = FragmentHistoryGraph.newInstanceWithHeader(String.valueOf(index), picturePath, span, FragmentHistoryGraph.XAxisType.INDEX, null);
					break;

				case 1: // TRENDS
					fragment = FragmentHistoryGraph.newInstance(String.valueOf(index), picturePath, span);
					break;
			}

			return fragment;
		}

		@Override
		public int getCount() {
			return 2;
		}

		/**
		 * Positions other than 0 and 1 get an empty title.
		 */
		public String getTitle(int position) {
			switch (position) {
				case 0: // EXERCISE
					return ActivityHistoryExerciseGraphs.this.getString(R.string.exercise_graph_title_exercise);

				case 1: // TRENDS
					return ActivityHistoryExerciseGraphs.this.getString(R.string.exercise_graph_title_trends);

				default:
					return "";
			}
		}
	}

	@Override
	public Bundle getHeaderData(FragmentHistoryGraph fragment) {
		// The graph id must be a number string, because parseInt throws on anything else,
		// including null.
		int classifier = Integer.parseInt(fragment.getGraphId());

		switch (classifier) {
			case 0: {
				return graphExtras;
			}

			default:
				return null;
		}
	}

	@Override
	public List<MetricSeries> getGraphData(FragmentHistoryGraph fragment) {
		int classifier = Integer.parseInt(fragment.getGraphId());

		List<MetricSeries> metrics = new ArrayList<>();

		switch (classifier) {
			case 0: { // EXERCISE
				metrics.add(speedSeries);
				metrics.add(loadSeries);
				exerciseGraphFragment = fragment;
				new ExerciseTask(exercise).execute();
				break;
			}

			case 1: { // TRENDS
				metrics.add(trendOneRmSeries);
				metrics.add(trendAvgLoadSeries);
				metrics.add(trendSpeedSeries);
				trendsGraphFragment = fragment;
				new ExerciseTrendsTask(exercise).execute();
				break;
			}
		}

		return metrics;
	}
}
