/*
 * Builds the cardio tab of the exercise catalog: it loads productive cardio specifications, groups
 * them by exercise category and sorts the groups by category name for the base catalog fragment to
 * show. The tab is identified by the fixed body segment id -2, which onCreate assigns and
 * loadGroups insists on.
 */
package de.bravovia.android.ui.screens.catalog;

import android.os.Bundle;
import android.util.Pair;

import de.bravovia.android.ui.screens.catalog.ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper;
import de.bravovia.database.ExerciseSpecification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CardioCatalogFragment extends ExerciseCatalogBodySegmentFragment {
	private static final String LOG_TAG = "de.bravovia.android.ui.screens.catalog.FragmentExerciseCatalogCardioTab";

	/**
	 * The selection flag travels in the arguments bundle under "enableExerciseSelection", so it is
	 * still there when the fragment is recreated.
	 */
	public static CardioCatalogFragment newInstance(
			final boolean enableExerciseSelection) {
		final CardioCatalogFragment fragment = new CardioCatalogFragment();
		final Bundle arg = new Bundle();
		arg.putBoolean("enableExerciseSelection", enableExerciseSelection);
		fragment.setArguments(arg);
		return fragment;
	}

	@Override
	protected List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> loadGroups(
			final long bodySegmentId) {
		// This fragment only serves its own tab; any other segment id is rejected with an
		// exception.
		if (bodySegmentId != -2) {
			throw new IllegalArgumentException("Expected tabId: -2 got: "
					+ bodySegmentId);
		}

		final List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> groups = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();

		final List<ExerciseSpecification> cardios = database
				.getExerciseSpecificationDao().findProductiveCardio();
		// Insertion-ordered map keyed by the category wrapper, so specs whose wrappers are equal
		// share one list. Example: Running A, Cycling B, Running C gives Running [A, C], then
		// Cycling [B].
		final Map<ExerciseCategoryWrapper, List<ExerciseSpecification>> categories = new LinkedHashMap<ExerciseCategoryWrapper, List<ExerciseSpecification>>();
		for (final ExerciseSpecification spec : cardios) {
			final ExerciseCategoryWrapper categoryWrapper = new ExerciseCategoryWrapper(
					spec.getExerciseCategory());
			List<ExerciseSpecification> specs = categories.get(categoryWrapper);
			if (specs == null) {
				specs = new ArrayList<ExerciseSpecification>();
				categories.put(categoryWrapper, specs);
			}
			specs.add(spec);
		}

		final List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> tmp = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();
		for (final Map.Entry<ExerciseCategoryWrapper, List<ExerciseSpecification>> pair : categories
				.entrySet()) {
			tmp.add(new Pair<ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper, List<ExerciseSpecification>>(
					pair.getKey(), pair.getValue()));
		}
		// Sorting by category name makes the first-seen order irrelevant: the example above ends
		// as Cycling, then Running.
		Collections.sort(tmp, new CategoryComparator(this));
		groups.addAll(tmp);

		return groups;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Assigned before super.onCreate so the id is already in place for whatever the base class
		// does while it is being created.
		bodySegmentId = -2;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected String getLogTag() {
		return LOG_TAG;
	}
}
