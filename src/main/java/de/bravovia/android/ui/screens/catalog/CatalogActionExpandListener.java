/*
 * Switches the host fragment's title color as its search menu item expands or collapses. On
 * expand, it also moves the pager to a fixed page and closes the main activity's drawer if it is
 * open.
 */
package de.bravovia.android.ui.screens.catalog;

import android.graphics.Color;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

import de.bravovia.android.ui.ActivityMain;

class CatalogActionExpandListener implements MenuItemCompat.OnActionExpandListener {

    final ExerciseCatalogFragment host;
    CatalogActionExpandListener(ExerciseCatalogFragment host) {
        this.host = host;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        // Change the color of the title text to black:
        host.pageTitle.setTextColor(Color.BLACK);

        // Jumps to index bodySegments.size() + 1, one past the last body-segment index; with 5
        // segments that is page 6.
        host.viewPager.setCurrentItem(host.bodySegments.size() + 1);

        // isAdded guards getActivity, and the cast runs only when the host sits in ActivityMain.
        if (host.isAdded() && host.getActivity() instanceof ActivityMain) {
            ((ActivityMain) host.getActivity()).closeDrawerIfOpen();
        }
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        // Back to white
        host.pageTitle.setTextColor(Color.WHITE);
        return true;
    }
}
