/*
 * Forwards clicks on a menu item's custom action view to the owner's onOptionsItemSelected, which
 * such views do not reach by themselves.
 */
package de.bravovia.android.ui.freemode;

import android.view.MenuItem;
import android.view.View;

class MenuItemClickListener implements android.view.View.OnClickListener {
    final FreeModeFragment owner;
    final MenuItem menuItem;

    MenuItemClickListener(FreeModeFragment owner, MenuItem menuItem) {
        this.owner = owner;
        this.menuItem = menuItem;
    }

    @Override
    public void onClick(View v) {
        owner.onOptionsItemSelected(menuItem);
    }
}
