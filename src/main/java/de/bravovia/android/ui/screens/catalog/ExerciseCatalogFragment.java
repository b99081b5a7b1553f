/*
 * Shows a tabbed exercise catalog. A ViewPager holds a cardio page first, then one page per body
 * segment read from the database in onCreate, then a search page, and the TabBarView gets titles
 * in the same order. Page fragments add themselves to the fragments map by segment id through
 * registerFragment. refreshCurrentFragment and the search-query step in onPrepareOptionsMenu look
 * pages up in that map. whenFragmentsReady holds one action until two pages have registered. A
 * back press closes an open filter before the host gets it.
 */
package de.bravovia.android.ui.screens.catalog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.layout.ExerciseCatalogFilter;
import de.bravovia.android.ui.layout.TabBarView;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.widgets.PersistentSearchView;
import de.bravovia.database.BodySegment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;

import java.util.ArrayList;
import java.util.List;

public class ExerciseCatalogFragment extends AbstractFragment implements ExerciseViewListener, ScreenHost, BackHandler{
	private static final String TAG = "de.bravovia.android.ui.screens.catalog.FragmentExerciseCatalog";
	private TabBarView tabBar;
	private ExerciseCatalogFilter filter;
	private boolean selectSingleExercise;
	private DatabaseHelper database;
	private boolean addButtonEnabled;
	/**
	 * Holds at most one deferred action: a second whenFragmentsReady call made before two pages
	 * register replaces the first.
	 */
	private Runnable pendingAction;
	BodySegmentViewAdapter adapter;
	TextView pageTitle;
	PersistentSearchView searchView;
	/**
	 * Keyed by specification id; getSpecCount falls back to 0 for ids with no entry.
	 */
	protected LongSparseArray<Integer> specCounts = new LongSparseArray<Integer>();

	ArrayList<BodySegment> bodySegments;
	MenuItem searchMenuItem;
	ViewPager viewPager;
	/**
	 * Keyed by the id each page reports, with -1 used for the search page (see getSegmentId); a
	 * page registering under an existing id replaces the earlier one.
	 */
	LongSparseArray<ExerciseCatalogBodySegmentFragment> fragments;

	/**
	 * Leaves out showBackground, so onCreateView reads its default false and draws no gradient.
	 */
	public static ExerciseCatalogFragment newInstance() {
		Bundle args = new Bundle();
		args.putBoolean("enableExerciseAddButton", false);
		ExerciseCatalogFragment f = new ExerciseCatalogFragment();
		f.setArguments(args);

		return f;
	}

	@Override
	public boolean onBackPressed() {
		// Returning true consumes the press, so an open filter is hidden and the screen stays;
		// false lets the host handle back as usual.
		if (filter.isOpen()) {
			filter.hide();
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Screen getScreen() {
		return Screen.EXERCISE_CATALOG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		fragments = new LongSparseArray<ExerciseCatalogBodySegmentFragment>();
		setHasOptionsMenu(true);
		super.onCreate(savedInstanceState);

		database = DatabaseHelper.getInstance();
		// The same list is handed to the adapter and used for the tab titles, which keeps page
		// positions and titles in one order.
		bodySegments = new ArrayList<>(database.getBodySegmentDao().findAll());
		// getArguments() is assumed non-null, which holds when the fragment comes from either
		// factory method.
		addButtonEnabled = getArguments().getBoolean("enableExerciseAddButton");

		// On a fresh start the flag keeps false until setSelectSingleExercise is called; only a
		// recreated fragment restores it from the bundle.
		if (savedInstanceState != null) {
			selectSingleExercise = savedInstanceState.getBoolean("enableSelectSingleExercise");
		}

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.menu_exercise_catalog, menu);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_exercise_catalog, container, false);

		Bundle args = getArguments();
		if (args.getBoolean("showBackground", false)) {
			view.setBackgroundResource(R.drawable.background_gradient_grey);
		}

		pageTitle = (TextView) view.findViewById(R.id.page_title);
		filter = (ExerciseCatalogFilter) view.findViewById(R.id.exercise_catalog_filter);

		viewPager = (ViewPager) view.findViewById(R.id.exercise_catalog_pager);

		adapter = new BodySegmentViewAdapter(getChildFragmentManager(), bodySegments);

		viewPager.setAdapter(adapter);
		// Keeps one page on each side of the current one alive; pages further away are destroyed
		// and their state saved by the state adapter.
		viewPager.setOffscreenPageLimit(1);
		viewPager.addOnPageChangeListener(new CatalogPageChangeListener(this));

		tabBar = (TabBarView) view.findViewById(R.id.exercise_catalog_tabs);

		// The list ends up with size + 2 entries; with 3 segments it holds 5 titles: cardio at 0,
		// segments at 1 to 3, search at 4, matching adapter positions.
		List<CharSequence> titles = new ArrayList<CharSequence>(bodySegments.size());
		titles.add(getString(R.string.exercise_catalog_tab_cardio_title));

		for (BodySegment bs : bodySegments) {
			titles.add(bs.getName());
		}

		titles.add(getString(R.string.menu_search));

		tabBar.setTitles(titles);
		tabBar.setViewPager(viewPager);
		return view;
	}

	@Override
	public void onDestroyView() {
		// getActivity() can be null once the fragment is detached, so the focus change only runs
		// while it is added.
		if (isAdded()) {
			Activity activity = getActivity();
			View focusDummy1 = activity.findViewById(R.id.focus_dummy1);
			View focusDummy2 = activity.findViewById(R.id.focus_dummy2);

			// Move focus onto the activity's dummy views before this view goes away
			if (focusDummy1 != null && focusDummy2 != null) {
				AppLog.debug(TAG, "FocusDummy1: " + focusDummy1.requestFocus());
				AppLog.debug(TAG, "FocusDummy2: " + focusDummy2.requestFocus());
			}
		}
		// Removes the query listener, which holds this fragment, so later search input does not
		// reach a fragment without a view.
		if (searchView != null) {
			searchView.setOnQueryTextListener(null);
		}
		super.onDestroyView();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Runs every time the menu is prepared, so the listeners set below replace those from the
		// previous pass.
		searchMenuItem = menu.findItem(R.id.search);
		searchView = (PersistentSearchView) searchMenuItem.getActionView();
		searchView.setQueryHint("Bench press");

		// Re-apply an existing query to the search tab
		if (!searchView.getQuery().toString().isEmpty()) {

			// -1 is the key getSegmentId gives the last, search position; if that page has not
			// registered yet the existing query is not applied.
			ExerciseCatalogSearchTabFragment fragment = (ExerciseCatalogSearchTabFragment) fragments.get(-1L);
			if (null != fragment)
				fragment.filterByText(searchView.getQuery());
		}
		searchView.setOnQueryTextListener(new CatalogQueryTextListener(this));

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new CatalogActionExpandListener(this));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean("enableSelectSingleExercise", selectSingleExercise);
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	public ExerciseCatalogFilter getFilter() {
		return filter;
	}

	/**
	 * A parent fragment that implements the listener wins over the activity; null is returned when
	 * neither does.
	 */
	public ExerciseSpecificationListener findHost() {
		if (getParentFragment() != null && getParentFragment() instanceof ExerciseSpecificationListener) {
			return (ExerciseSpecificationListener) getParentFragment();

		} else if (getActivity() != null && getActivity() instanceof ExerciseSpecificationListener) {
			return (ExerciseSpecificationListener) getActivity();
		} else {
			return null;
		}
	}

	@Override
	public void addExerciseView(ExerciseSpecification spec, View view) {
	}

	public CharSequence getSearchQuery() {
		// Works only after onPrepareOptionsMenu has set searchMenuItem.
		CharSequence searchQuery = ((SearchView) searchMenuItem.getActionView()).getQuery();
		return searchQuery;
	}

	public boolean isSelectSingleExercise() {
		return selectSingleExercise;
	}

	public void refreshCurrentFragment() {
		// Maps the pager position to a map key, e.g. with segments [A, B, C] position 2 gives B's
		// id and position 4 gives -1; nothing happens if no page is registered under that key.
		int currentPagerPosition = viewPager.getCurrentItem();

		long segmentId = adapter.getSegmentId(currentPagerPosition);
		ExerciseCatalogBodySegmentFragment fragment = fragments.get(segmentId);
		if (fragment != null)
			fragment.refreshAdapter();
	}

	/**
	 * @param showBackground whether to draw the grey gradient background
	 */
	public static ExerciseCatalogFragment newInstanceWithBackground(boolean showBackground) {
		Bundle args = new Bundle();
		args.putBoolean("enableExerciseAddButton", false);
		args.putBoolean("showBackground", showBackground);
		ExerciseCatalogFragment f = new ExerciseCatalogFragment();
		f.setArguments(args);

		return f;
	}

	public int getSpecCount(ExerciseSpecification exerciseSpecification) {
		// getId() is unboxed, so it must not be null.
		return specCounts.get(exerciseSpecification.getId().longValue(), 0);
	}

	public void setSelectSingleExercise(boolean enabled) {
		this.selectSingleExercise = enabled;

	}

	class BodySegmentViewAdapter extends FragmentStatePagerAdapter {
		private ArrayList<BodySegment> segments;
		/**
		 * Adds one extra page after the segment pages.
		 */
		boolean hasSearchTab = true;

		public BodySegmentViewAdapter(FragmentManager fm, ArrayList<BodySegment> segments) {
			super(fm);
			this.segments = segments;
		}

		// Cardio tab, one tab per body segment, optional search tab
		@Override
		public int getCount() {
			// With 3 segments and the search tab this gives 3 + 1 + 1 = 5 pages.
			return segments.size() + 1 + (hasSearchTab ? 1 : 0);
		}

		@Override
		public Fragment getItem(int pos) {
			// Position 0 is cardio, positions 1..size map to segments.get(pos - 1), and any later
			// position builds the search page.
			if (pos == 0) {
				CardioCatalogFragment f = CardioCatalogFragment.newInstance(addButtonEnabled);
				return f;
			}

			if (pos - 1 < segments.size()) {
				BodySegment seg = segments.get(pos - 1);
				return ExerciseCatalogBodySegmentFragment.newInstance(seg.getId(), addButtonEnabled);
			} else {
				return ExerciseCatalogSearchTabFragment.newInstance(addButtonEnabled);
			}
		}

		public long getSegmentId(int position) {
			if (position == 0) {
				// -2 marks the cardio page and -1 the search page, neither clashing with the ids
				// of segments held in the list.
				return -2L;
			}
			position -= 1;
			if (position < segments.size())
				return segments.get(position).getId();
			else
				return -1L;
		}
	}


	
	public void whenFragmentsReady(Runnable run) {
		// Runs the action at once when two or more pages are registered; otherwise it waits for
		// registerFragment.
		if (fragments.size()<2)
			pendingAction = run;		
		else
			run.run();
	}

	public void registerFragment(ExerciseCatalogBodySegmentFragment fragment) {
		// A repeat put under the same id does not grow the map, so it cannot set off the pending
		// action.
		fragments.put(fragment.getBodySegmentId(), fragment);
		// Checked after the put, so a size of 2 means this call stored the second entry. The
		// action runs once this fragment is in the map.
		if (fragments.size()==2) {
			if (pendingAction!=null) {
				pendingAction.run();
				// Cleared after running so the action fires at most once.
				pendingAction=null;
			}
		}
	}

}
