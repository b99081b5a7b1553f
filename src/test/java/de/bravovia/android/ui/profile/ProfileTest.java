/*
 * Edits a registered user's weight, height and birth date through the profile dialogs. It then
 * checks the stored values and what the backend holds after syncing. openValue clicks a profile
 * field and returns the dialog shown under the given tag. enter types into that dialog, presses OK
 * and returns the input so its error can be checked. Leaving the profile syncs the user, and a
 * drawer sync sends the body data, which is read back through three backend calls.
 */
package de.bravovia.android.ui.profile;

import static de.bravovia.android.ui.MainScreens.dialog;
import static de.bravovia.android.ui.MainScreens.finished;
import static de.bravovia.android.ui.MainScreens.idle;
import static de.bravovia.android.ui.MainScreens.rpc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import app.connection.ConnectionCreateAccount;
import app.connection.WithBackend;
import app.connection.UserSync;
import app.connection.WorkoutSync;
import app.image.loader.ServerConnector;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.database.enums.Sex;

/**
 * A profile edit by a registered user, stored and sent to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends WithBackend {

    @Before
    public void startProviders() {
        MainScreens.startProviders();
    }

    @Test
    public void aWeightAndBirthDateEditIsStoredAndSentOnTheNextSync() throws Exception {
        ServerConnector.getInstance().createAccount("ann@example.org", "secret12", "Ann", "Lee", 0L, Sex.FEMALE);
        assertEquals(ErrorCode.NO_ERROR, finished(ConnectionCreateAccount.class));
        assertEquals("Ann", UserManager.getInstance().getFirstName());
        ActivityMain main = MainScreens.openMain();
        main.findViewById(R.id.profile_block).performClick();
        ProfileFragment profile = (ProfileFragment) MainScreens.topFragment(main);

        AlertDialog weight = openValue(profile, R.id.profile_bodyweight, "ProfileDialogWeight");
        // The dialog refuses a weight of 0 and stays open.
        assertNotNull(enter(weight, "0").getError());
        assertTrue(weight.isShowing());
        // The same dialog then takes 82.5, so a refused value can be corrected without reopening
        // it.
        enter(weight, "82.5");
        enter(openValue(profile, R.id.profile_bodyheigth, "ProfileDialogHeight"), "1.8");
        // The weight is compared with zero tolerance, since 82.5 is exactly representable as a
        // double.
        assertEquals(82.5, UserManager.getInstance().getWeight(), 0);

        profile.getView().findViewById(R.id.profile_dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) dialog(profile, "DatePickerDOB");
        // updateDate sets the picker as a user would. Months are zero-based, so Calendar.MAY is 4.
        picker.updateDate(1990, Calendar.MAY, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Leaving the profile ends the edit and syncs the user; the drawer's sync sends the rest.
        main.onBackPressed();
        assertEquals(ErrorCode.NO_ERROR, finished(UserSync.class));
        MainScreens.drawerItem(main, 7);
        // Drawer item 7 is the sync; its WorkoutSync is the one checked here.
        assertEquals(ErrorCode.NO_ERROR, finished(WorkoutSync.class));

        Calendar birthday = Calendar.getInstance();
        // The birthday is stored as epoch milliseconds. Only the year is checked locally, but the
        // backend must hold the identical millisecond value under birth_date.val.
        birthday.setTimeInMillis(UserManager.getInstance().getBirthday());
        assertEquals(1990, birthday.get(Calendar.YEAR));
        JSONObject user = rpc("syncUser", new JSONObject()).getJSONObject("user").getJSONObject("o");
        assertEquals(birthday.getTimeInMillis(), user.getJSONObject("birth_date").getLong("val"));
        JSONArray versions = rpc("getUserData", new JSONObject()).getJSONArray("body_data");
        // getUserData lists body data entries by id, and those ids are sent to getBodyData. The
        // answer's text must contain 82.5, so any version holding the new weight passes.
        JSONArray ids = new JSONArray();
        for (int i = 0; i < versions.length(); i++) {
            ids.put(versions.getJSONObject(i).getLong("id"));
        }
        assertTrue(rpc("getBodyData", new JSONObject().put("body_data", ids)).toString().contains("82.5"));
    }

    static AlertDialog openValue(ProfileFragment profile, int field, String tag) {
        profile.getView().findViewById(field).performClick();
        return (AlertDialog) dialog(profile, tag);
    }

    /** Enters the text in a value dialog and presses OK. */
    static EditText enter(AlertDialog dialog, String text) {
        // The first idle lets the shown dialog create its views so the value field can be found.
        // The second lets the OK click close, save or set an error before the caller checks.
        idle();
        EditText input = dialog.findViewById(R.id.profile_dialog_value);
        input.setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return input;
    }
}
