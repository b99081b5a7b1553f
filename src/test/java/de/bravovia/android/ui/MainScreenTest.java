/*
 * Clicks every drawer row through MainScreens.drawerItem, from the last to the first, and checks
 * what each one did. Row 3 must start an activity, row 4 must start a VIEW intent, and every other
 * row must leave its fragment on top. Positions 7 and 8 are then clicked on the drawer ListView
 * itself; position 7 is clicked twice so the second click meets a sync that is already running.
 */
package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.debug.ActivityDebug;
import de.bravovia.android.ui.activityfeed.ActivityFeedFragment;
import de.bravovia.android.ui.fragments.settings.PreferencesFragment;
import de.bravovia.android.ui.help.HelpFragment;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;
import de.bravovia.android.ui.screens.misc.FragmentWorkoutModeSelection;
import de.bravovia.android.ui.screens.sensor.ActivitySensorIntro;

/**
 * The main screen's drawer: each row opens its screen, and the sync row syncs.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest extends WithBackend {

    @Test
    public void eachDrawerRowOpensItsScreen() throws Exception {
        ActivityMain main = MainScreens.open();
        // Rows in the order of drawer_navigation_titles; row 4 opens the store in the browser.
        Class<?>[] screens = {ActivityFeedFragment.class, FragmentWorkoutModeSelection.class,
                ExerciseCatalogFragment.class, ActivitySensorIntro.class, null, HelpFragment.class,
                PreferencesFragment.class};
        // Walks from row 6 down to row 0, so the feed is the last screen opened.
        for (int row = screens.length - 1; row >= 0; row--) {
            MainScreens.drawerItem(main, row);
            MainScreens.idle();
            // getNextStartedActivity removes the intent it returns, so reading it in every round
            // keeps one row's intent from being taken for a later row.
            Intent started = shadowOf(main).getNextStartedActivity();
            // Rows 3 and 4 leave the main screen, so their started intent is checked instead of
            // the top fragment, and their entries in screens are not read.
            if (row == 3) {
                assertEquals(ActivitySensorIntro.class.getName(), started.getComponent().getClassName());
            } else if (row == 4) {
                assertEquals(Intent.ACTION_VIEW, started.getAction());
            } else {
                assertTrue(row + ": " + MainScreens.topFragment(main), screens[row].isInstance(MainScreens.topFragment(main)));
            }
        }
        // The sync row starts a sync; a second click while it runs only says so.
        ListView drawer = main.findViewById(R.id.drawer_list);
        shadowOf(drawer).performItemClick(7);
        // No idle runs between the two clicks, so the sync is still running when the second click
        // arrives and gets the toast.
        assertTrue(ServerConnector.getInstance().isSyncRunning());
        shadowOf(drawer).performItemClick(7);
        assertEquals(main.getString(R.string.toast_already_synchronizing), ShadowToast.getTextOfLatestToast());
        // The debug row opens the debug screen.
        shadowOf(drawer).performItemClick(8);
        assertEquals(ActivityDebug.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
