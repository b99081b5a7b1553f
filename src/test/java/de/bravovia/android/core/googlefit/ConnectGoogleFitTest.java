package de.bravovia.android.core.googlefit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.DialogFragment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ConnectionCreateTempAccount;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.MainScreens;

/**
 * Connecting Google Fit where Google Play services cannot connect (the Fit stand-in and no Play
 * services app) shows Google's error dialog, and the setting stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectGoogleFitTest extends WithBackend {

    @Test
    public void connectingWhereFitIsUnavailableShowsTheErrorDialog() throws Exception {
        // The screen is opened from a signed-in user's profile.
        assertTrue(new ConnectionCreateTempAccount().execute().get().isSuccess());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BODY_SENSORS);
        ActivityConnectGoogleFit screen = Robolectric.buildActivity(ActivityConnectGoogleFit.class).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.btn_disconnect_google_fit).getVisibility());

        screen.findViewById(R.id.btn_connect_google_fit).performClick();
        MainScreens.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("errordialog") != null);

        // The failure has no resolution and is no cancel: the client fragment shows the error dialog.
        DialogFragment error = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("errordialog");
        assertTrue(error.getDialog().isShowing());
        assertEquals(View.VISIBLE, screen.progressView.getVisibility());
        assertFalse(screen.settings.isGoogleFitEnabled());
    }
}
