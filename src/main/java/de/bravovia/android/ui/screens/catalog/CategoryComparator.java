/*
 * Orders catalog groups by the name of their exercise category, using plain String.compareTo, so
 * the order is case-sensitive and uppercase initials sort before lowercase ones.
 */
package de.bravovia.android.ui.screens.catalog;

import android.util.Pair;

import de.bravovia.android.ui.screens.catalog.ExerciseCatalogBodySegmentFragment.ExerciseCategoryWrapper;
import de.bravovia.database.ExerciseSpecification;

import java.util.Comparator;
import java.util.List;

class CategoryComparator
		implements
			Comparator<Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>>> {
	final CardioCatalogFragment fragment;

	CategoryComparator(final CardioCatalogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int compare(
			final Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> lhs,
			final Pair<ExerciseCategoryWrapper, List<ExerciseSpecification>> rhs) {
		// The spec lists play no part, so two groups with the same category name compare as equal.
		return lhs.first.getCategory().getName()
				.compareTo(rhs.first.getCategory().getName());
	}
}
