/*
 * Stand-in for SimpleMenuListenerAdapter of FAB speed dial (io.github.yavski.fabspeeddial), which
 * no registry serves: a MenuListener that handles no item.
 */
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public class SimpleMenuListenerAdapter implements FabSpeedDial.MenuListener {

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
