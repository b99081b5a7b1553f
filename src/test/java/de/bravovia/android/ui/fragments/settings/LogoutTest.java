/*
 * Logs a temporary user out through the settings screen and checks where the app goes and what it
 * forgets. The logout preference opens a confirm dialog, whose positive button starts the logout.
 * The test waits for the next started activity before reading the preferences.
 */
package de.bravovia.android.ui.fragments.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;

/**
 * Logout from the settings: a last sync, then the session is cleared and the launcher opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void logoutClearsTheSessionAndOpensTheLauncher() throws Exception {
        PreferencesFragment settings = SettingsTest.openSettings();
        settings.findPreference("pref_logout").performClick();
        ((AlertDialog) MainScreens.dialog(settings, "LogoutConfirmDialog")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // A one-element array lets the lambda keep the intent it found. waitFor repeats the check
        // until some activity has been started.
        Intent[] next = new Intent[1];
        MainScreens.waitFor(() -> (next[0] = shadowOf(settings.getActivity()).getNextStartedActivity()) != null);
        assertEquals(ActivityStarting.class.getName(), next[0].getComponent().getClassName());
        // After logout the token reads as the empty string and the user id as 0, not null.
        assertEquals("", settings.prefStore.getSecurityToken());
        assertEquals(0L, settings.prefStore.getUserId().longValue());
    }
}
