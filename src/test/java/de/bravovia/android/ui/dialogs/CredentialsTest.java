/*
 * Drives a freshly registered user's main screen into a refused sync and then through the re-login
 * dialog. The test creates an account, opens the main screen, and overwrites the stored security
 * token so the next sync fails. It then uses logIn to type passwords into the dialog and read each
 * LoginTask's result. The providers are started before each test, ahead of any account or screen.
 */
package de.bravovia.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateAccount;
import app.connection.LoginTask;
import app.connection.WithBackend;
import app.connection.WorkoutSync;
import app.image.loader.ServerConnector;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.database.enums.Sex;

/**
 * A sync that the server answers with WRONG_CREDENTIALS asks the user to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialsTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void aSyncWithAnExpiredSessionOpensTheConfirmCredentialsDialogWhichTheRightPasswordCloses() throws Exception {
        ServerConnector.getInstance().createAccount("ann@example.org", "secret12", "Ann", "Lee", 0L, Sex.FEMALE);
        // The account must exist (NO_ERROR) before the main screen opens, so the screen starts
        // with a signed-in user.
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(ConnectionCreateAccount.class));
        ActivityMain main = MainScreens.openMain();
        // The server no longer knows the session.
        new LocalPrefManager(RuntimeEnvironment.getApplication(), new PrefListeners()).setSecurityToken("expired");

        // The drawer's sync item.
        MainScreens.drawerItem(main, 7);
        // The sync's result is read first. The dialog is looked up only after idle() lets the main
        // thread run whatever that result posted.
        assertEquals(ErrorCode.WRONG_CREDENTIALS, MainScreens.finished(WorkoutSync.class));
        MainScreens.idle();
        // The dialog is found by the tag it is shown under. If the tag differs, the lookup returns
        // null and the next line fails with a NullPointerException.
        ConfirmCredentialsDialog dialog = (ConfirmCredentialsDialog) main.getSupportFragmentManager().findFragmentByTag("WrongCredentialsDialog");
        // The e-mail field is prefilled with the account's address, so only the password has to be
        // typed.
        assertEquals("ann@example.org", dialog.emailField.getText().toString());

        // A wrong password keeps the dialog open; the right one after it closes the dialog and clears the flag.
        assertEquals(ErrorCode.WRONG_CREDENTIALS, logIn(dialog, "wrong123"));
        // The refused login leaves the fragment in place, so isAdded stays true.
        assertTrue(dialog.isAdded());
        assertEquals(ErrorCode.NO_ERROR, logIn(dialog, "secret12"));
        // After the right password the fragment is gone from the manager.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("WrongCredentialsDialog"));
        assertFalse(main.settings.isWrongCredentials());
    }

    /**
     * Types the password, presses the dialog's login button and returns the code the LoginTask
     * ended with. The idle() afterwards lets the dialog close or stay before the caller checks it.
     */
    private static ErrorCode logIn(ConfirmCredentialsDialog dialog, String password) throws Exception {
        dialog.passwordField.setText(password);
        dialog.getDialog().findViewById(R.id.account_button_login).performClick();
        ErrorCode result = MainScreens.finished(LoginTask.class);
        MainScreens.idle();
        return result;
    }
}
