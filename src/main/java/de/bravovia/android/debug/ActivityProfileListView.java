package de.bravovia.android.debug;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import de.bravovia.android.R;
import de.bravovia.android.profiling.ListViewStats;
import de.bravovia.database.metrics.Statistics;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Shows the list view timings from ListViewStats as charts, with one tab per key.
 */
public class ActivityProfileListView extends Activity implements
		ActionBar.TabListener {

	ListViewTabsAdapter tabsAdapter;
	ViewPager pager;
	private List<Pair<Object, List<Long>>> tabData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_list_view);

		tabData = new ArrayList<Pair<Object, List<Long>>>();

		Map<Object, List<Long>> stats = ListViewStats.getTimings();
		Set<Object> keys = stats.keySet();
		// Tab order follows the key iteration order of the map that getTimings() returns.
		for (Object key : keys) {
			Pair<Object, List<Long>> pair = new Pair<Object, List<Long>>(key,
					stats.get(key));
			tabData.add(pair);
		}

		// Set up the action bar.
		final ActionBar actionBar = getActionBar();
		// Tabs are created from tabsAdapter's count, so tabData must be complete before the tab
		// loop.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Create the adapter that will return a fragment for each tab.
		tabsAdapter = new ListViewTabsAdapter(getFragmentManager());


		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(tabsAdapter);

		// When swiping between different sections, select the corresponding
		// tab. We can also use ActionBar.Tab#select() to do this if we have
		// a reference to the Tab.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the selected tab in step with swiping. onTabSelected does the reverse.
				actionBar.setSelectedNavigationItem(position);
			}
		});

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < tabsAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter. Also specify this Activity object, which implements
			// the TabListener interface, as the callback (listener) for when
			// this tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(tabsAdapter.getPageTitle(i)).setTabListener(this));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab,
			FragmentTransaction fragmentTransaction) {
		// When the given tab is selected, switch to the corresponding page in
		// the ViewPager.
		pager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab,FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab,FragmentTransaction fragmentTransaction) {
	}

	public static class ListViewChartFragment extends Fragment {

		private LineChart chart;
		private List<Float> values;

		public static ListViewChartFragment newInstance(List<Long> values) {
			// The values go into the arguments, so a fragment the system re-creates has them too.
			ListViewChartFragment fragment = new ListViewChartFragment();
			Bundle arguments = new Bundle();
			arguments.putSerializable("values", new ArrayList<Long>(values));
			fragment.setArguments(arguments);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			List<Long> values = (List<Long>) getArguments().getSerializable("values");
			this.values = new ArrayList<Float>(values.size());
			for (Long val : values) {
				// Each value is divided by 1000 twice, e.g. 2500000 becomes 2.5.
				this.values.add((float) val / 1000f / 1000f);
			}
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_activity_profile_list_view, container,
					false);

			chart = (LineChart) rootView.findViewById(R.id.chart);

			// enable touch gestures
			chart.setDrawGridBackground(true);
			chart.setTouchEnabled(true);

			// enable scaling and dragging
			chart.setDragEnabled(true);
			chart.setScaleEnabled(true);

			// if disabled, scaling can be done on x- and y-axis separately
			chart.setPinchZoom(true);
			chart.getDescription().setText("");

			setChartData(values);

			// get stats info
			float max = Integer.MIN_VALUE, min = Integer.MAX_VALUE;
			// The min and max seeds are replaced by the first value. With no values, avg is NaN
			// and max and min keep their seeds.
			double sum = 0;
			for (float i : values) {
				sum += i;
				min = i < min ? i : min;
				max = i > max ? i : max;
			}

			// calc avg
			double avg = sum / values.size();
			// calc median
			double median = Statistics.medianFloat(values);

			// display stats info
			TextView statsTxt = (TextView) rootView.findViewById(R.id.summary_txt);
			statsTxt.setText("Max: " + formatValue(max) +
					" min: " + formatValue(min) +
					" avg: " + formatValue(avg) +
					" median: " + formatValue(median));
			return rootView;
		}

		private String formatValue(double val) {
			// Uses two decimals in the default locale, e.g. 2.5 becomes "2.50".
			return String.format("%.2f", val);
		}

		private void setChartData(List<Float> values) {
			// x labels are the sample indices, matching the index given to each y entry.
			ArrayList<String> xVals = new ArrayList<String>(values.size());
			for (int i = 0; i < values.size(); i++) {
				xVals.add(i + "");
			}

			ArrayList<Entry> yVals = new ArrayList<Entry>();

			for (int i = 0; i < values.size(); i++) {
				yVals.add(new Entry(i, values.get(i)));
			}

			// create a dataset and give it a type
			LineDataSet set1 = new LineDataSet(yVals, "DataSet 1");
			set1.enableDashedLine(10f, 5f, 0f);
			set1.setColor(Color.BLACK);
			set1.setCircleColor(Color.BLACK);
			set1.setLineWidth(1f);
			set1.setCircleRadius(3f);
			set1.setDrawCircleHole(false);
			set1.setValueTextSize(9f);
			set1.setFillAlpha(65);
			set1.setFillColor(Color.BLACK);

			ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
			dataSets.add(set1); // add the datasets

			// create a data object with the datasets
			LineData data = new LineData(dataSets);

			// set data
			chart.setData(data);
		}
	}

	/**
	 * Pager adapter for the listview list_stats.
	 * 
	 */
	public class ListViewTabsAdapter extends FragmentPagerAdapter {

		public ListViewTabsAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// A new fragment is built per position from the timing list for that key.
			return ListViewChartFragment.newInstance(tabData.get(position).second);
		}

		@Override
		public int getCount() {
			return tabData.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabData.get(position).first.toString();
		}
	}
}
