/*
 * Turns a temporary user into an e-mail user through the profile's sign-up form. It checks both
 * the app's user and the backend's copy. The platform id is read before sign-up and compared
 * afterwards, so the conversion must keep the same user. A workout sync then runs, and the
 * backend's syncUser answer is searched for accounts of type EMAIL.
 */
package de.bravovia.android.ui.profile;

import static de.bravovia.android.ui.MainScreens.finished;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateAccount;
import app.connection.ConnectionCreateTempAccount;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.database.enums.AccountType;

/**
 * A temporary user creates an e-mail account from the profile.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAccountTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void aTemporaryUserCreatesAnEmailAccountFromTheProfile() throws Exception {
        ServerConnector.getInstance().createTempAccount();
        assertEquals(ErrorCode.NO_ERROR, finished(ConnectionCreateTempAccount.class));
        long tempUserId = UserManager.getInstance().loadUser().getPlatformID();
        ActivityMain main = MainScreens.openMain();
        main.findViewById(R.id.profile_block).performClick();
        View profile = MainScreens.topFragment(main).getView();
        // Before sign-up the temporary user counts as not registered.
        assertFalse(UserManager.getInstance().isRegistered());

        // The create button shows the sign-up fields filled in next. The password and its
        // confirmation are equal, so they agree.
        profile.findViewById(R.id.account_button_create).performClick();
        ((TextView) profile.findViewById(R.id.account_signup_text_email)).setText("bob@example.org");
        ((TextView) profile.findViewById(R.id.account_signup_text_password)).setText("secret12");
        ((TextView) profile.findViewById(R.id.account_signup_text_password_confirm)).setText("secret12");
        profile.findViewById(R.id.account_button_confirm).performClick();

        // ConnectionCreateAccount is the task the confirm button starts; NO_ERROR means the
        // backend accepted the address.
        assertEquals(ErrorCode.NO_ERROR, finished(ConnectionCreateAccount.class));
        assertTrue(UserManager.getInstance().isRegistered());
        assertEquals("bob@example.org", UserManager.getInstance().findAccount(AccountType.EMAIL).getAccountId());
        // The temporary user's account becomes the e-mail account.
        assertEquals(tempUserId, UserManager.getInstance().loadUser().getPlatformID());
        // The next sync sends the app's e-mail account; the backend keeps it as the one it made.
        SyncJobs.syncWorkouts();
        JSONArray accounts = MainScreens.rpc("syncUser", new JSONObject()).getJSONObject("user").getJSONArray("account");
        // Each account in the answer nests its type as o.type.val. The loop counts those equal to
        // EMAIL, and exactly 1 means the sync added no second e-mail account next to the one made
        // at sign-up.
        int email = 0;
        for (int i = 0; i < accounts.length(); i++) {
            email += "EMAIL".equals(accounts.getJSONObject(i).getJSONObject("o").getJSONObject("type").get("val")) ? 1 : 0;
        }
        assertEquals(1, email);
    }
}
