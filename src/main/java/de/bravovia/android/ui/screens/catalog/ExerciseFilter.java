/*
 * Filters the catalog adapter's groups by a SearchQuery constraint that combines a free-text part
 * and an equipment part. performFiltering builds new group pairs holding only the matching specs
 * and drops groups left empty. publishResults swaps them into the adapter's visible groups and
 * notifies it, while originalGroups stays the unfiltered source.
 */
package de.bravovia.android.ui.screens.catalog;

import android.util.Pair;
import android.widget.Filter;

import de.bravovia.android.ui.screens.catalog.ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogBodySegmentFragment.SecondLevelAdapter;
import de.bravovia.android.ui.screens.catalog.search.SearchQuery;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.enums.EquipmentCategory;
import de.bravovia.database.enums.WorkoutEquipment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

class ExerciseFilter extends Filter {
	final SecondLevelAdapter adapter;

	ExerciseFilter(final SecondLevelAdapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * BODY accepts body-weight, assisted and weighted categories, and FREE accepts only free
	 * weights; NONE and any other value accept every category.
	 */
	private boolean matchesEquipment(final WorkoutEquipment equipment,
			final EquipmentCategory category) {
		switch (equipment) {
		case BODY:
			return category == EquipmentCategory.BODY
					|| category == EquipmentCategory.ASSISTENT
					|| category == EquipmentCategory.WEIGHTED;
		case FREE:
			return category == EquipmentCategory.FREE_WEIGHTS;
		case NONE:
			return true;
		default:
			break;
		}
		return true;
	}

	@Override
	protected FilterResults performFiltering(final CharSequence constraint) {

		FilterResults results = new FilterResults();
		// A null or empty constraint shows the unfiltered groups unchanged.
		if (constraint == null || constraint.length() == 0) {

			results.values = adapter.originalGroups;
			results.count = adapter.originalGroups.size();
		} else {
			List<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> filtered = new ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>();

			SearchQuery query = SearchQuery.parse(constraint);
			final String searchText = query.getText();
			final WorkoutEquipment equipment = query.getEquipment();

			for (Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> groupPair : adapter.originalGroups) {
				// Each group gets a fresh list, so filtering only adds to new lists and leaves the
				// original spec lists as they are.
				Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> newGroupPair = new Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>(
						groupPair.first, new ArrayList<ExerciseSpecification>());
				for (ExerciseSpecification spec : groupPair.second) {
					if (matchesEquipment(equipment, spec.getEquipmentCategory())
							&& matchesQuery(searchText, spec)) {
						newGroupPair.second.add(spec);
					}
				}
				if (newGroupPair.second.size() > 0) {
					filtered.add(newGroupPair);
				}
			}

			results.values = filtered;
			results.count = filtered.size();
		}
		return results;
	}

	@Override
	protected void publishResults(final CharSequence constraint,
			final FilterResults results) {
		// Filter delivers this on the UI thread after performFiltering; the groups list is
		// replaced, not edited in place.
		adapter.groups = (ArrayList<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>>) results.values;
		adapter.notifyDataSetChanged();
	}

	private boolean matchesQuery(final String query,
			final ExerciseSpecification spec) {
		// Every whitespace-separated token must appear in either the English name or the local
		// name; an empty query has no tokens and matches everything. Example: "bench press"
		// matches "Bench Press (Barbell)", but "bench curl" does not.
		final StringTokenizer tokenizer = new StringTokenizer(query);
		boolean matches = true;
		while (tokenizer.hasMoreTokens()) {
			final String token = tokenizer.nextToken();
			final String specEnName = spec.getEnName().toLowerCase(
					Locale.ENGLISH);
			// The local name and its token are lowercased with the default locale, the English
			// name and its token with English rules.
			final String specName = spec.getName().toLowerCase();
			matches &= specEnName.contains(token.toLowerCase(Locale.ENGLISH))
					|| specName.contains(token.toLowerCase());
		}
		return matches;
	}
}
