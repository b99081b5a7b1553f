/*
 * Shows the exercises of one body segment as an expandable list. Each group is an exercise
 * category within one sub-segment, and each child row holds up to two exercises side by side.
 * onCreate reads the segment id and selection flag from the arguments and resolves a listener from
 * the host activity or parent fragment. onCreateView builds SecondLevelAdapter, whose constructor
 * loads every group from the database, and onViewCreated then ties the tab to its parent
 * ExerciseCatalogFragment and runs the filter with the parent's current equipment. Every later
 * filter change reruns that filter, and the adapter's notifyDataSetChanged refreshes sub-segment
 * headers, fade-in marks and the empty-state header.
 */
package de.bravovia.android.ui.screens.catalog;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.LongSparseArray;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import e.a.a.image.ImageLoader;
import app.tracking.ObjectTracker;
import de.bravovia.android.R;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.ui.layout.ExerciseCatalogFilter.FilterChangedListener;
import de.bravovia.android.ui.layout.ExerciseCatalogFilter.FilterState;
import de.bravovia.android.ui.screens.catalog.search.SearchQuery;
import de.bravovia.android.ui.widgets.FontTextView;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.BodySegment;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseCategory;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.SubBodySegment;
import de.bravovia.database.enums.ExerciseSpecificationStatus;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Catalog tab for one body segment. Exercises are shown grouped by category and narrowed by the
 * equipment filter of the parent ExerciseCatalogFragment.
 */
public class ExerciseCatalogBodySegmentFragment extends AbstractFragment implements FilterChangedListener {

	static final String TAG = "de.bravovia.android.ui.screens.catalog.FragmentExerciseCatalogBodySegmentTab";

	/**
	 * The activity's inflater, taken in onCreate and used by the adapter to build group and child
	 * rows.
	 */
	private LayoutInflater inflater;

	/**
	 * Created in onCreateView; getFilter2 and refreshAdapter dereference it, so they must not be
	 * called before that.
	 */
	private SecondLevelAdapter adapter;

	/**
	 * Stays 0 when the arguments carry no bodySegmentId key.
	 */
	protected long bodySegmentId;

	protected DatabaseHelper database;

	private ExpandableListView listView;

	/**
	 * Host activity or parent fragment resolved in onCreate; it receives the add-exercise taps
	 * from child rows.
	 */
	ExerciseViewListener listener;

	/**
	 * Ids of the left exercise of each child row that was on screen at the last
	 * notifyDataSetChanged; rows whose id is here skip the fade-in animation.
	 */
	LongSparseArray<Boolean> animatedIds = new LongSparseArray<Boolean>();

	/**
	 * Read from the arguments; enables add buttons and counts, unless the parent asks for single
	 * selection, which takes precedence in getChildView.
	 */
	private boolean selectionEnabled;

	/**
	 * Shown as a list header, not through setEmptyView, whenever the adapter has no groups.
	 */
	private ViewGroup emptyView;

	/**
	 * Assigned in onViewCreated and still null before that, which onDestroy checks.
	 */
	protected ExerciseCatalogFragment parentFragment;

	/**
	 * Fills the empty-state layout with its description and a visible button wired to
	 * MissingExerciseClickListener; called once per created view.
	 */
	private void setupEmptyView() {
		TextView title = (TextView) emptyView.findViewById(R.id.empty_list_description);
		final Button action1 = (Button) emptyView.findViewById(R.id.action_button_1);
		title.setText(R.string.empty_exercise_search_list_description);
		MissingExerciseClickListener clickListenerFeedback = new MissingExerciseClickListener(this, action1);
		action1.setVisibility(View.VISIBLE);
		action1.setText(R.string.action_hint_missing_exercise);
		action1.setOnClickListener(clickListenerFeedback);

	}

	/**
	 * Picks the listener in a fixed order: the activity if it implements ExerciseViewListener,
	 * else the parent fragment, else it throws, so a created tab always has a listener.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		database = DatabaseHelper.getInstance();
		inflater = getActivity().getLayoutInflater();

		Bundle args = getArguments();
		if (args != null) {

			if (args.containsKey("bodySegmentId")) {
				bodySegmentId = args.getLong("bodySegmentId");
			}
			// getBoolean yields false when the key is missing, which disables add mode.
			selectionEnabled = args.getBoolean("enableExerciseSelection");
		}

		if (getActivity() != null && getActivity() instanceof ExerciseViewListener) {
			listener = (ExerciseViewListener) getActivity();
		} else if (getParentFragment() != null && getParentFragment() instanceof ExerciseViewListener) {
			listener = (ExerciseViewListener) getParentFragment();
		} else {
			throw new RuntimeException("Either parent Activity or parent Fragment needs to implement OnExerciseAddedListener");
		}

		// onViewCreated casts the parent to ExerciseCatalogFragment, so any other parent type is rejected
		// here.
		if (getParentFragment() != null && !(getParentFragment() instanceof ExerciseCatalogFragment)) {
			throw new RuntimeException("This Fragment is only intended to be used with parent Fragment: FragmentExerciseCatalog");
		}

	}

	/**
	 * The adapter is built here, so its database load runs during view creation, before the list
	 * is first drawn.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_exercise_catalog_body_segment, container, false);

		v.setTag("body_segment:" + bodySegmentId);

		adapter = new SecondLevelAdapter(bodySegmentId);

		listView = (ExpandableListView) v.findViewById(R.id.exercise_catalog_bodysegment_content_list);
		listView.setTag(bodySegmentId);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(new ExerciseListScrollListener(this));

		// Inflated against the list only to get layout params; the adapter's notifyDataSetChanged
		// attaches it as a header when needed.
		emptyView = (ViewGroup) inflater.inflate(R.layout.empty_list_description_layout, listView, false);
		setupEmptyView();

		return v;
	}

	/**
	 * Unregistering from the parent's filter is the counterpart of the addFilterListener call in
	 * onViewCreated.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (listView != null) {
			listView.setAdapter((ExpandableListAdapter) null);
		}
		if (parentFragment != null) {
			parentFragment.getFilter().removeFilterListener(this);
		}
	}

	/**
	 * Precondition: the parent fragment is an ExerciseCatalogFragment; with no parent the cast
	 * yields null and the next line throws.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		parentFragment = (ExerciseCatalogFragment) getParentFragment();
		parentFragment.registerFragment(this);
		parentFragment.getFilter().addFilterListener(this);

		FilterState filterState = parentFragment.getFilter().getFilterState();
		// The first filter run uses empty search text and only the current equipment, so the list
		// matches the parent's filter state from the start.
		getFilter2().filter(
				SearchQuery.buildQuery("", filterState.getEquipment()));
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	public long getBodySegmentId() {
		return bodySegmentId;
	}

	/**
	 * Returns a new filter from the adapter on each call; valid only after onCreateView.
	 */
	protected Filter getFilter2() {

		return adapter.getFilter();

	}

	/**
	 * Goes through the adapter's overridden notifyDataSetChanged, so headers, fade-in marks and
	 * the empty view are updated along with the rows.
	 */
	public void refreshAdapter() {
		adapter.notifyDataSetChanged();
	}

	/**
	 * Cached views of a group row, stored as the row's tag so a recycled row skips the
	 * findViewById calls.
	 */
	public class GroupRowViewHolder {

		TextView categoryName;
		public ImageView indicator;
		public ExerciseCategory category;
		public View categoryLayout;
		public TextView segmentName;
		public View divider;

	}

	/**
	 * Cached views of a child row: the 1 fields belong to the left exercise, the 2 fields to the
	 * right one, and specification2 is null when the row has only one exercise.
	 */
	public class ChildRowViewHolder {

		TextView name1;
		ImageView image1;
		TextView desc1;

		TextView name2;
		ImageView image2;
		TextView desc2;

		View rowBackground;

		public ExerciseSpecification specification1;
		public ExerciseSpecification specification2;

		ViewGroup ex1Layout;
		ViewGroup ex2Layout;

		View background1;
		View background2;

		ImageView addButton1;
		ImageView addButton2;

		FontTextView countView1;
		FontTextView countView2;

		boolean animated = false;

	}

	/**
	 * The argument keys written here must match the ones onCreate reads.
	 */
	public static ExerciseCatalogBodySegmentFragment newInstance(long bodySegmentId, boolean enableExerciseSelection) {

		ExerciseCatalogBodySegmentFragment f = new ExerciseCatalogBodySegmentFragment();
		Bundle args = new Bundle();
		args.putLong("bodySegmentId", bodySegmentId);
		args.putBoolean("enableExerciseSelection", enableExerciseSelection);
		f.setArguments(args);
		return f;
	}

	/**
	 * For each sub-segment of the segment, its exercises are bucketed by category in first-seen
	 * order, the buckets are sorted by category name and appended. A category used in two
	 * sub-segments therefore yields two groups, each tagged with its own sub-segment. Example:
	 * sub-segment S1 with exercises in Push, Core, Push gives Core(S1) and then Push(S1) holding
	 * two exercises.
	 */
	protected List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> loadGroups(long bodySegmentId) {
		List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> retlist = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();

		BodySegment segment = DatabaseHelper.getInstance().getBodySegmentDao().findById(this.bodySegmentId);

		for (SubBodySegment subSegment : database.getSubBodySegmentDao().findByBodySegment(segment)) {
			List<ExerciseSpecification> allexercises = database.getExerciseSpecificationDao().findByBodySegment(subSegment);

			Map<ExerciseCategoryWrapper, List<ExerciseSpecification>> map = new LinkedHashMap<ExerciseCategoryWrapper, List<ExerciseSpecification>>();
			for (ExerciseSpecification spec : allexercises) {
				// A new wrapper per exercise still finds the existing bucket, because wrapper
				// equality uses only the category.
				ExerciseCategoryWrapper category = new ExerciseCategoryWrapper(spec.getExerciseCategory());
				List<ExerciseSpecification> specs = map.get(category);
				if (specs == null) {
					specs = new ArrayList<ExerciseSpecification>();
					// Only the first wrapper for a category becomes the map key, so it is the only
					// one that needs the sub-segment.
					category.segment = subSegment;
					map.put(category, specs);
				}
				specs.add(spec);
			}

			List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> catlist = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();
			for (Entry<ExerciseCategoryWrapper, List<ExerciseSpecification>> entry : map.entrySet()) {
				catlist.add(new Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>(entry.getKey(), entry.getValue()));
			}

			// Sorting is done per sub-segment, so groups of one sub-segment stay contiguous, which
			// computeSegmentHeaders relies on.
			Collections.sort(catlist, new Comparator<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>() {

				@Override
				public int compare(Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> lhs,
						Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> rhs) {

					String cat1 = lhs.first.category.getName();
					String cat2 = rhs.first.category.getName();
					return cat1.compareTo(cat2);


				}
			});

			retlist.addAll(catlist);
		}
		return retlist;
	}

	/**
	 * Reruns the adapter filter on every change of the parent's filter; the search text passed
	 * here is always empty.
	 */
	@Override
	public void onFilterChanged(FilterState filter) {
		getFilter2().filter(SearchQuery.buildQuery("", filter.getEquipment()));
	}

	/**
	 * Group key: one category within one sub-segment, plus the flag that tells getGroupView to
	 * draw the sub-segment header.
	 */
	public static class ExerciseCategoryWrapper {

		private SubBodySegment segment;
		private boolean showSegmentHeader;

		ExerciseCategoryWrapper(ExerciseCategory category) {
			this.category = category;
		}

		ExerciseCategory category;

		/**
		 * Equality and hash use only the category and ignore the sub-segment, so inside
		 * loadGroups' per-sub-segment map each category gets one bucket.
		 */
		@Override
		public boolean equals(Object o) {
			if (!(o instanceof ExerciseCategoryWrapper)) {
				return false;
			}
			ExerciseCategory otherCategory = ((ExerciseCategoryWrapper) o).category;
			return category.equals(otherCategory);
		}

		@Override
		public int hashCode() {
			return category.hashCode();
		}

		public ExerciseCategory getCategory() {
			return category;
		}

	}

	/**
	 * Adapter over category groups in which each child row pairs two consecutive exercises of its
	 * group.
	 */
	public class SecondLevelAdapter extends BaseExpandableListAdapter implements Filterable {

		/**
		 * Groups currently displayed; starts as the same Pair objects as originalGroups.
		 */
		List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> groups = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();
		/**
		 * Full list from the database, kept as the reference that getGroupId uses for stable ids.
		 */
		List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> originalGroups = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();

		public SecondLevelAdapter(long bodySegmentId) {
			groups.addAll(loadGroups(bodySegmentId));
			originalGroups.addAll(groups);
			computeSegmentHeaders();

		}

		/**
		 * Marks the first group of each run that shares the same sub-segment object, e.g.
		 * [Core(S1), Push(S1), Legs(S2)] gives true, false, true. It must run again whenever
		 * groups change, as notifyDataSetChanged does.
		 */
		private void computeSegmentHeaders() {
			SubBodySegment lastSeg = null;
			for (Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> group : groups) {
				SubBodySegment seg = group.first.segment;
				group.first.showSegmentHeader = seg != lastSeg;
				lastSeg = seg;
			}
		}

		/**
		 * Child n shows exercises 2n and 2n+1 of the group; with 5 exercises, child 2 returns
		 * exercise 4 and null.
		 */
		@Override
		public Pair<ExerciseSpecification, ExerciseSpecification> getChild(int groupPosition, int childPosition) {
			List<ExerciseSpecification> specs = groups.get(groupPosition).second;
			ExerciseSpecification spec1 = specs.get(childPosition * 2);
			ExerciseSpecification spec2 = null;
			if (childPosition * 2 + 1 < specs.size())
				spec2 = specs.get(childPosition * 2 + 1);
			return new Pair<>(spec1, spec2);
		}

		/**
		 * Child ids are positions within the group, unique only together with the group id.
		 */
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		/**
		 * Binds one two-exercise row, reusing the holder of a recycled row. Everything an earlier
		 * binding may have changed (description, background, visibility, buttons, listeners,
		 * animation) is set again, since a recycled row keeps its old state.
		 */
		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			ObjectTracker.start(ExerciseCatalogBodySegmentFragment.this);
			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.exercise_catalog_childrow, parent, false);
				ChildRowViewHolder holder = new ChildRowViewHolder();
				holder.ex1Layout = (ViewGroup) rowView.findViewById(R.id.ex1_layout);
				holder.ex2Layout = (ViewGroup) rowView.findViewById(R.id.ex2_layout);
				holder.image1 = (ImageView) rowView.findViewById(R.id.imageView1);
				holder.image2 = (ImageView) rowView.findViewById(R.id.imageView2);
				// Outline providers exist from API 21 on; BOUNDS gives each image a rectangular
				// outline.
				if (Build.VERSION.SDK_INT >= 21) {
					holder.image1.setOutlineProvider(ViewOutlineProvider.BOUNDS);
					holder.image2.setOutlineProvider(ViewOutlineProvider.BOUNDS);
				}
				holder.name1 = (TextView) rowView.findViewById(R.id.exercise1_name);
				holder.name2 = (TextView) rowView.findViewById(R.id.exercise2_name);
				holder.desc1 = (TextView) rowView.findViewById(R.id.exercise1_desc);
				holder.desc2 = (TextView) rowView.findViewById(R.id.exercise2_desc);
				holder.rowBackground = rowView.findViewById(R.id.childrow_background);
				holder.background1 = rowView.findViewById(R.id.ex1_bg);
				holder.background2 = rowView.findViewById(R.id.ex2_bg);
				holder.addButton1 = (ImageView) rowView.findViewById(R.id.add_exercise1);
				holder.addButton2 = (ImageView) rowView.findViewById(R.id.add_exercise2);
				holder.countView1 = (FontTextView) rowView.findViewById(R.id.exercise1_count);
				holder.countView2 = (FontTextView) rowView.findViewById(R.id.exercise2_count);

				rowView.setTag(holder);
			}
			final ChildRowViewHolder holder = (ChildRowViewHolder) rowView.getTag();
			AppLog.debug(TAG, "getChildView group:" + groupPosition + " child:" + childPosition); //$NON-NLS-1$ //$NON-NLS-2$

			// Clears any selected state left over from a recycled row.
			holder.name1.setSelected(false);
			holder.name2.setSelected(false);
			holder.desc1.setSelected(false);
			holder.desc2.setSelected(false);
			Pair<ExerciseSpecification, ExerciseSpecification> p = getChild(groupPosition, childPosition);
			final ExerciseSpecification specification1 = p.first;
			// Looked up by the left exercise's id, and this one flag also decides whether the
			// right column fades in.
			final boolean animated = animatedIds.get(specification1.getId(), false);

			final boolean selectSingleExercise = parentFragment.isSelectSingleExercise();
			holder.specification1 = specification1;
			String name = specification1.getName();
			try {
				// This splits "Name (Detail)" into a title and a description, e.g. "Bench Press
				// (Barbell)" gives "Bench Press " and "Barbell". If the name has no "(", the index
				// 1 access throws, the exception is ignored, and the full name is shown with no
				// description (a recycled row's is cleared first).
				holder.desc1.setText("");
				String line1 = name.split("\\(")[0]; //$NON-NLS-1$
				String line2 = name.split("\\(")[1].split("\\)")[0]; //$NON-NLS-1$ //$NON-NLS-2$

				name = line1;
				holder.desc1.setText(line2);
			} catch (Exception ex) {
			}

			holder.name1.setText(name);

			// Obsolete exercises get a red name background; all others clear the background, since
			// the view may carry a recycled row's red.
			if (specification1.getStatus() == ExerciseSpecificationStatus.OBSOLETE) {
				AppLog.warning(TAG, specification1.getName() + " OBSOLETE");
				holder.name1.setBackgroundColor(0xffff0000);
			} else {
				Drawable background = null;
				holder.name1.setBackground(background);
			}

			ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(specification1), holder.image1, R.drawable.no_pic);

			// One animation instance shared by every view of the row that fades in.
			Animation anim = AnimationHelper.getInstance().createFadeInSlowAnimation();
			// Reset first so a row without a second exercise doesn't keep the recycled row's one.
			holder.specification2 = null;
			// When the row has no second exercise, p.second is null and getName throws, which
			// lands in the catch below that hides the right column.
			try {
				final ExerciseSpecification specification2 = p.second;
				// only if this specification exists:

				holder.specification2 = specification2;
				name = specification2.getName();
				try {
					holder.desc2.setText("");
					String l1 = name.split("\\(")[0]; //$NON-NLS-1$
					String l2 = name.split("\\(")[1].split("\\)")[0]; //$NON-NLS-1$ //$NON-NLS-2$

					name = l1;
					holder.desc2.setText(l2);

				} catch (Exception ex) {
				}
				holder.name2.setText(name);

				if (specification2.getStatus() == ExerciseSpecificationStatus.OBSOLETE) {
					AppLog.warning(TAG, specification2.getName() + " OBSOLETE");
					holder.name2.setBackgroundColor(0xffff0000);
				} else {
					Drawable background = null;
					holder.name2.setBackground(background);
				}

				// Made visible again because a recycled row may have had them hidden.
				holder.desc2.setVisibility(View.VISIBLE);
				holder.name2.setVisibility(View.VISIBLE);
				holder.image2.setVisibility(View.VISIBLE);

				ImageLoader.loadFile(ExerciseSpecificationHelper.getPictureFile(specification2), holder.image2, R.drawable.no_pic);

				// Opens the detail screen for this exercise with request code 1 and a shared image
				// transition named exerciseImageTransition.
				holder.image2.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(getActivity(), ActivityExerciseCatalogDetail.class);
						intent.putExtra("ex_spec_id", specification2.getId());
						ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), holder.image2, "exerciseImageTransition");

						startActivityForResult(intent, 1, options.toBundle());

					}
				});


				// Single-selection mode from the parent takes precedence over selectionEnabled; a
				// tap reports the exercise to the parent's host and does nothing if findHost
				// returns null.
				if (selectSingleExercise) {
					holder.addButton2.setImageResource(R.drawable.ic_select_exercise);
					holder.addButton2.setVisibility(View.VISIBLE);
					holder.countView2.setVisibility(View.GONE);
					holder.addButton2.setAlpha(0.5f);
					holder.addButton2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							ExerciseSpecificationListener specSelectedListener = parentFragment.findHost();
							if (specSelectedListener != null) {
								specSelectedListener.onExerciseSpecificationSelected(specification2);
							}
						}
					});

				} else if (selectionEnabled) {
					// In add mode a count of 0 shows a dimmed plus icon with no count; otherwise
					// the count text, e.g. "2", appears at full opacity over the empty icon. A tap
					// passes the exercise and its layout to the listener.
					int count = parentFragment.getSpecCount(specification2);
					if (count == 0) {
						holder.addButton2.setImageResource(R.drawable.ic_add_exercise_plus);
						holder.countView2.setVisibility(View.GONE);
						holder.addButton2.setAlpha(0.5f);
						holder.countView2.setAlpha(0.5f);
					} else {
						holder.addButton2.setImageResource(R.drawable.ic_add_exercise_empty);
						holder.countView2.setText(String.valueOf(count));
						holder.countView2.setVisibility(View.VISIBLE);
						holder.addButton2.setAlpha(1f);
						holder.countView2.setAlpha(1f);

					}
					holder.addButton2.setVisibility(View.VISIBLE);
					holder.addButton2.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							listener.addExerciseView(specification2, holder.ex2Layout);
						}
					});
				} else {
					// Neither mode is active, so the button and count are hidden.
					holder.addButton2.setVisibility(View.GONE);
					holder.countView2.setVisibility(View.GONE);
				}

				if (!animated) {
					holder.name2.setAnimation(anim);
					holder.desc2.setAnimation(anim);
					holder.background2.setAnimation(anim);
				}
			} catch (Exception e) {
				// no second exercise in this row: hide its views, which may be left over from a recycled row
				holder.desc2.setVisibility(View.GONE);
				holder.desc2.clearAnimation();
				holder.name2.setVisibility(View.GONE);
				holder.name2.clearAnimation();
				holder.image2.setVisibility(View.GONE);
				holder.image2.clearAnimation();
				holder.addButton2.setVisibility(View.GONE);
				holder.countView2.setVisibility(View.GONE);
			}

			// Same detail navigation as the right image, for the left exercise.
			holder.image1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(), ActivityExerciseCatalogDetail.class);
					intent.putExtra("ex_spec_id", specification1.getId());

					ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(getActivity(), holder.image1, "exerciseImageTransition");

					startActivityForResult(intent, 1, options.toBundle());

				}
			});

			// The left column applies the same mode order as the right one: single selection
			// first, then add mode, else hidden.
			if (selectSingleExercise) {
				holder.addButton1.setImageResource(R.drawable.ic_select_exercise);
				holder.addButton1.setVisibility(View.VISIBLE);
				holder.countView1.setVisibility(View.GONE);
				holder.addButton1.setAlpha(0.5f);

				holder.addButton1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						ExerciseSpecificationListener specSelectedListener = parentFragment.findHost();
						if (specSelectedListener != null) {
							specSelectedListener.onExerciseSpecificationSelected(specification1);
						}
					}
				});

			} else if (selectionEnabled) {
				int count = parentFragment.getSpecCount(specification1);
				if (count == 0) {
					holder.addButton1.setImageResource(R.drawable.ic_add_exercise_plus);
					holder.countView1.setVisibility(View.GONE);
					holder.addButton1.setAlpha(0.5f);
					holder.countView1.setAlpha(0.5f);

				} else {
					holder.addButton1.setImageResource(R.drawable.ic_add_exercise_empty);
					holder.countView1.setVisibility(View.VISIBLE);
					holder.countView1.setText(String.valueOf(count));
					holder.addButton1.setAlpha(1f);
					holder.countView1.setAlpha(1f);

				}
				holder.addButton1.setVisibility(View.VISIBLE);
				holder.addButton1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						listener.addExerciseView(specification1, holder.ex1Layout);
					}
				});
			} else {
				holder.addButton1.setVisibility(View.GONE);
				holder.countView1.setVisibility(View.GONE);

			}

			// Only rows not marked in animatedIds fade in, so rows already on screen during a
			// refresh don't animate again.
			if (!animated) {
				holder.background1.setAnimation(anim);
				holder.name1.setAnimation(anim);
				holder.desc1.setAnimation(anim);
			}

			ObjectTracker.stop(ExerciseCatalogBodySegmentFragment.this);
			return rowView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Rounds up so an odd count gets a half-filled last row: 5 exercises give 5 / 2f =
			// 2.5, so 3 rows.
			return (int) Math.ceil(groups.get(groupPosition).second.size() / 2f);
		}

		/**
		 * Each call creates a new ExerciseFilter bound to this adapter.
		 */
		@Override
		public Filter getFilter() {
			return new ExerciseFilter(this);
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groups.get(groupPosition).first;
		}

		@Override
		public int getGroupCount() {
			return groups.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// The id is the group's index in originalGroups, so it stays the same when a filter
			// run removes groups in front of it.
			ExerciseCategoryWrapper wrapper = groups.get(groupPosition).first;
			for (int i = 0; i < originalGroups.size(); i++) {
				ExerciseCategoryWrapper original = originalGroups.get(i).first;
				// A displayed wrapper matches its original by identity, or by equal category and
				// the same sub-segment object, since equals ignores the sub-segment. Example:
				// originals [Core, Legs, Push] filtered down to [Push] give id 2 for position 0.
				if (original == wrapper || (original.equals(wrapper) && original.segment == wrapper.segment)) {
					return i;
				}
			}
			// Falls back to the position when no original matches.
			return groupPosition;
		}

		/**
		 * Set as the header text's click listener, this no-op makes the header clickable, so taps
		 * on it are taken there instead of toggling the group.
		 */
		OnClickListener headerClickListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		};

		/**
		 * Binds a category row: the name, an arrow chosen by the expanded state, and for the first
		 * group of a sub-segment the sub-segment name and a distinct background in place of the
		 * divider.
		 */
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			System.currentTimeMillis();
			View rowView = convertView;
			if (rowView == null) {
				rowView = inflater.inflate(R.layout.exercise_catalog_groupview, parent, false);
				GroupRowViewHolder holder = new GroupRowViewHolder();
				holder.categoryName = (TextView) rowView.findViewById(R.id.exercise_catalog_exercisecategory);
				holder.indicator = (ImageView) rowView.findViewById(R.id.exercise_catalog_groupindicator);
				holder.categoryLayout = rowView.findViewById(R.id.exercise_catalog_exercisecategory_layout);
				holder.segmentName = (TextView) rowView.findViewById(R.id.exercise_catalog_subbodysegment);
				holder.divider = rowView.findViewById(R.id.divider);
				rowView.setTag(holder);
			}
			final GroupRowViewHolder holder = (GroupRowViewHolder) rowView.getTag();
			ExerciseCategoryWrapper category = (ExerciseCategoryWrapper) getGroup(groupPosition);
			holder.category = category.getCategory();

			AppLog.debug(TAG, "GetGroupView group:" + groupPosition + " isExpanded:" + isExpanded); //$NON-NLS-1$ //$NON-NLS-2$
			holder.categoryName.setText(category.getCategory().getName());

			if (isExpanded) {
				holder.indicator.setImageResource(R.drawable.ic_arrow_up);
			} else {
				holder.indicator.setImageResource(R.drawable.ic_arrow_down);
			}

			if (category.showSegmentHeader) {
				holder.segmentName.setText(category.segment.getName());
				holder.segmentName.setVisibility(View.VISIBLE);
				holder.divider.setVisibility(View.GONE);
				holder.categoryLayout.setBackgroundResource(R.drawable.bg_exercise_catalog_first_category);
				holder.segmentName.setOnClickListener(headerClickListener);

			} else {
				holder.divider.setVisibility(View.VISIBLE);
				holder.categoryLayout.setBackgroundResource(R.color.bravovia_id_23_op_50);
				holder.segmentName.setVisibility(View.GONE);
			}
			return rowView;
		}

		/**
		 * With stable ids the list matches groups by getGroupId after data changes, rather than by
		 * position.
		 */
		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * Order matters: headers and fade-in marks are updated and the empty header added or
		 * removed before super notifies the list, so the redraw sees the new state.
		 */
		@Override
		public void notifyDataSetChanged() {
			computeSegmentHeaders();
			animatedIds.clear();
			// rows that are already visible are not animated again
			for (int i = 0; i < listView.getChildCount(); i++) {
				View view = listView.getChildAt(i);
				if (view.getTag() != null && view.getTag() instanceof ChildRowViewHolder) {
					ChildRowViewHolder holder = (ChildRowViewHolder) view.getTag();
					if (holder.specification1 != null) {
						animatedIds.put(holder.specification1.getId(), true);
					}
				}
			}
			// The header count check keeps the empty view from being added twice; it expects no
			// other header on this list.
			if (groups.isEmpty()) {
				if (listView.getHeaderViewsCount() == 0) {
					listView.addHeaderView(emptyView);
					emptyView.startAnimation(AnimationHelper.getInstance().createFadeInAnimation());
				}
			} else {
				// removeHeaderView just returns false when the empty view isn't attached.
				listView.removeHeaderView(emptyView);
			}
			super.notifyDataSetChanged();
		}

	}

}
