/*
 * Drives the launcher's real login screen against the local backend. An account is created, signed
 * out, and then the test types a wrong password and presses login. It checks that the screen shows
 * the message for WRONG_CREDENTIALS and opens no further activity.
 */
package app.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.facebook.internal.FacebookInitProvider;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;
import de.bravovia.database.enums.Sex;

/**
 * An e-mail login with a wrong password, as the login screen starts it, is answered with
 * WRONG_CREDENTIALS, which the screen tells the user; nothing opens.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest extends WithBackend {

    @Test
    public void aWrongPasswordIsToldToTheLoginScreen() throws Exception {
        // The account's password differs from the one typed below only in its last character, so
        // the login can fail only on the password.
        assertEquals(ErrorCode.NO_ERROR,
                new ConnectionCreateAccount("bob@example.org", "secret12", "Bob", "Ray", 0L, Sex.MALE).performWork());
        UserManager.getInstance().logOut2();
        // Registers the init content provider under its authority before the launcher activity is
        // built.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "de.bravovia.android.FacebookInitProvider");
        ActivityStarting starting = Robolectric.setupActivity(ActivityStarting.class);

        starting.findViewById(R.id.starting_screen_login_button).performClick();
        ((EditText) starting.findViewById(R.id.account_login_text_email)).setText("bob@example.org");
        ((EditText) starting.findViewById(R.id.account_login_text_password)).setText("secret13");
        starting.findViewById(R.id.account_button_login).performClick();
        // The login runs off the main thread; waiting until the connector stops logging in lets
        // the result reach the screen before the toast is read.
        MainScreens.waitFor(() -> !ServerConnector.getInstance().isLoggingIn());

        // The expected text comes from the code's own getMessage, so the test holds whatever the
        // resource wording is.
        assertEquals(ErrorCode.WRONG_CREDENTIALS.getMessage(starting), ShadowToast.getTextOfLatestToast());
        // No next started activity means the failed login opened no screen.
        assertNull(shadowOf(starting).getNextStartedActivity());
    }
}
