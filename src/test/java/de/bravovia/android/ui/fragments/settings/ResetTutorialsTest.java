/*
 * Marks tutorial steps as seen for a temporary user, runs the settings' reset item and checks they
 * count as unseen again. The settings screen is opened from the drawer, and its preference sync
 * must finish before the fragment is used. stored queries the Preference table through ORMLite,
 * because rows are written in the background. The test waits for both rows before clicking reset,
 * so no late write lands after the reset.
 */
package de.bravovia.android.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.SQLException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateTempAccount;
import app.connection.PrefsSync;
import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Preference;

/**
 * The settings' reset-tutorials item: every tutorial step stored as seen shows again.
 */
@RunWith(RobolectricTestRunner.class)
public class ResetTutorialsTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    /** Whether the preference row is in the database (it is written in the background). */
    static boolean stored(String key) {
        try {
            Dao<Preference, Long> rows = DaoManager.createDao(DatabaseHelper.getInstance().getConnectionSource(), Preference.class);
            // Any row with the key counts; its stored value is not checked.
            return !rows.queryForEq("key", key).isEmpty();
        } catch (SQLException e) {
            // A SQLException becomes an AssertionError, so a database failure fails the test
            // instead of reading as not stored.
            throw new AssertionError(e);
        }
    }

    @Test
    public void resetTutorialsForgetsEveryStepSeen() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(ConnectionCreateTempAccount.class));
        ActivityMain main = MainScreens.openMain();
        // Drawer item 6 opens the settings, as in SettingsTest.openSettings.
        MainScreens.drawerItem(main, 6);
        // The settings screen syncs the preferences as it opens.
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(PrefsSync.class));
        PreferencesFragment settings = (PreferencesFragment) MainScreens.topFragment(main);
        // Seen earlier: a free-mode step and the mode selection card; the next-exercise overlay off.
        settings.prefStore.savePref(PrefKeys.tutorialFreeExerciseCatalogCompleted, true);
        settings.prefStore.setWorkoutModeSelectionCompleted();
        // The overlay is switched off so the reset can be seen switching it back on.
        settings.prefStore.setShowNextExerciseOverlay(false);
        MainScreens.waitFor(() -> stored(PrefKeys.tutorialFreeExerciseCatalogCompleted.getName())
                && stored(PrefKeys.tutorialWorkoutmodeSelectionCompleted.getName()));
        assertTrue(settings.prefStore.loadPreference(PrefKeys.tutorialFreeExerciseCatalogCompleted));

        settings.findPreference("pref_reset_tutorials").performClick();
        MainScreens.idle();

        // After the reset, both seen flags read false and the overlay is shown again.
        assertFalse(settings.prefStore.loadPreference(PrefKeys.tutorialFreeExerciseCatalogCompleted));
        assertFalse(settings.prefStore.isWorkoutModeSelectionCompleted());
        assertTrue(settings.prefStore.isShowNextExerciseOverlay());
        // The toast text is compared with the string resource, so a wording change in resources
        // does not break the test.
        assertEquals(settings.getString(R.string.toast_tutorials_reactivated), ShadowToast.getTextOfLatestToast());
    }
}
