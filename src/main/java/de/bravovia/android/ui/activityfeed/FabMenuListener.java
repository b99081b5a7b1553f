/*
 * Handles taps on the feed screen's speed-dial menu by mapping each menu item id to a Screen and
 * asking the shared AppNavigationController to navigate there.
 */
package de.bravovia.android.ui.activityfeed;

import android.view.MenuItem;

import de.bravovia.android.R;
import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

import io.github.yavski.fabspeeddial.SimpleMenuListenerAdapter;

class FabMenuListener extends SimpleMenuListenerAdapter {

    final ActivityFeedFragment activityFeed;

    FabMenuListener(ActivityFeedFragment activityFeed) {
        this.activityFeed = activityFeed;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        AppNavigationController nav = AppNavigationController.getInstance();
        // The four handled ids return true so the tap counts as consumed; any other id returns
        // false.
        switch (item.getItemId()) {
            case R.id.action_freemode:
                nav.navigateTo(Screen.FREE_MODE);
                return true;

            case R.id.action_routinemode:
                nav.navigateTo(Screen.TEMPLATES);
                return true;

            case R.id.action_planned:
                nav.navigateTo(Screen.UPCOMING_WORKOUTS);
                return true;

            case R.id.action_history:
                nav.navigateTo(Screen.HISTORY);
                return true;

            default:
                return false;
        }
    }
}
