/*
 * Forwards text changes from the host's SearchView to the search tab fragment stored under key -1
 * in the host's fragments map.
 */
package de.bravovia.android.ui.screens.catalog;

import android.support.v7.widget.SearchView;

class CatalogQueryTextListener implements SearchView.OnQueryTextListener {

    final ExerciseCatalogFragment host;

    CatalogQueryTextListener(ExerciseCatalogFragment host) {
        this.host = host;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView itself.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Text events that fire while the view expands or collapses are skipped. False is returned
        // for them and when no search tab is stored yet.
        if (!host.searchView.isExpandingOrCollapsing()) {
            ExerciseCatalogSearchTabFragment currentFragment =
                    (ExerciseCatalogSearchTabFragment) host.fragments.get(-1L);
            if (currentFragment != null) {
                currentFragment.filterByText(newText);
                return true;
            }
        }
        return false;
    }


}
