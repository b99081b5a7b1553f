/*
 * A body-segment tab variant that lists search results, using -1 as its body segment id. Its
 * filter gets a SearchQuery built from free text plus the equipment in the parent fragment's
 * filter state. filterByText supplies new text with the current equipment, and onFilterChanged
 * supplies new equipment with the parent's current search text, so each query combines the latest
 * of both.
 */
package de.bravovia.android.ui.screens.catalog;

import android.os.Bundle;

import de.bravovia.android.ui.layout.ExerciseCatalogFilter;
import de.bravovia.android.ui.screens.catalog.search.SearchQuery;

public class ExerciseCatalogSearchTabFragment extends ExerciseCatalogBodySegmentFragment {

    private static final String TAG3 = "de.bravovia.android.ui.screens.catalog.FragmentExerciseCatalogSearchTab";

    /**
     * Always creates a new fragment instance.
     *
     * @param enableExerciseAdding whether exercises can be selected.
     */
    public static ExerciseCatalogSearchTabFragment newInstance(boolean enableExerciseAdding) {
        ExerciseCatalogSearchTabFragment fragment = new ExerciseCatalogSearchTabFragment();
        Bundle args = new Bundle();
        args.putBoolean("enableExerciseSelection", enableExerciseAdding);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The text must be non-null, since toString is called on it. Equipment is read fresh from the
     * parent's filter on every call.
     */
    public void filterByText(CharSequence text) {
        ExerciseCatalogFilter.FilterState state = parentFragment.getFilter().getFilterState();
        getFilter2().filter(SearchQuery.buildQuery(text.toString(), state.getEquipment()));
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the id is already -1 when the superclass setup runs. This
        // matches the -1L key that CatalogQueryTextListener uses.
        this.bodySegmentId = -1L;
        super.onCreate(savedInstanceState);

    }

    @Override
    protected String getLogTag() {
        return TAG3;
    }

    @Override
    public void onFilterChanged(ExerciseCatalogFilter.FilterState filterState) {
        // Takes the equipment from the new state but the text from the parent, so the typed search
        // survives a filter change.
        getFilter2().filter(SearchQuery.buildQuery(parentFragment.getSearchQuery().toString(), filterState.getEquipment()));
    }
}
