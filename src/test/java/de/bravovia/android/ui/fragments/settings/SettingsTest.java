package de.bravovia.android.ui.fragments.settings;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateTempAccount;
import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.prefs.PrefKeys;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.common.enums.RepetitionFeedbackMode;

/**
 * The settings screen: a value chosen there is what the app's settings hand the code that uses
 * them, and a value changed elsewhere shows on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void theAudioModeChosenInTheSettingsIsTheOneAudioFeedbackReads() throws Exception {
        PreferencesFragment settings = openSettings();
        ListPreference repMode = (ListPreference) settings.findPreference("pref_audio_rep_mode");

        repMode.performClick();
        MainScreens.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 1, 1);
        MainScreens.idle();
        // What AudioFeedbackPlayer.isAllowed reads for repetition feedback.
        assertEquals(RepetitionFeedbackMode.EVERY_5, settings.prefStore.getRepetitionFeedbackMode());

        // A change from elsewhere (a preference synced from the server) shows in the list.
        settings.prefStore.savePref(PrefKeys.prefAudioRepMode, RepetitionFeedbackMode.FULL);
        assertEquals("FULL", repMode.getValue());
    }

    /** A temporary user's main screen, and the drawer's settings item. */
    public static PreferencesFragment openSettings() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(ConnectionCreateTempAccount.class));
        ActivityMain main = MainScreens.openMain();
        MainScreens.drawerItem(main, 6);
        return (PreferencesFragment) MainScreens.topFragment(main);
    }
}
