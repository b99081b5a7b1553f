/*
 * Orders category-and-exercises pairs by the category's name using String.compareTo, which
 * compares by character code, so it is case-sensitive.
 */
package de.bravovia.android.ui.screens.catalog;

import android.util.Pair;

import de.bravovia.database.ExerciseSpecification;

import java.util.Comparator;
import java.util.List;

class SegmentOrderComparator implements Comparator<Pair<ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper, List<ExerciseSpecification>>> {
	final ExerciseCatalogBodySegmentFragment fragment;

	SegmentOrderComparator(ExerciseCatalogBodySegmentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(Pair<ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper, List<ExerciseSpecification>> lhs, Pair<ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper, List<ExerciseSpecification>> rhs) {
		// e.g. "Arms" sorts before "Back", and "back" sorts after "Chest" because uppercase
		// letters come first.
		return lhs.first.category.getName().compareTo(rhs.first.category.getName());
	}
}
