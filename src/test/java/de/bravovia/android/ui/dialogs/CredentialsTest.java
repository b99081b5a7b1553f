package de.bravovia.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateTempAccount;
import app.connection.WithBackend;
import app.connection.WorkoutSync;
import app.image.loader.ServerConnector;
import app.prefs.LocalPrefManager;
import app.prefs.PrefListeners;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;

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
    public void aSyncWithAnExpiredSessionOpensTheConfirmCredentialsDialog() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        assertEquals(ErrorCode.NO_ERROR, MainScreens.finished(ConnectionCreateTempAccount.class));
        ActivityMain main = MainScreens.openMain();
        // The server no longer knows the session.
        new LocalPrefManager(RuntimeEnvironment.getApplication(), new PrefListeners()).setSecurityToken("expired");

        // The drawer's sync item.
        MainScreens.drawerItem(main, 7);
        assertEquals(ErrorCode.WRONG_CREDENTIALS, MainScreens.finished(WorkoutSync.class));
        MainScreens.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("WrongCredentialsDialog") instanceof ConfirmCredentialsDialog);
    }
}
