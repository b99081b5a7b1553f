/*
 * Sends an error report from the error dialog to the backend and checks what the backend received.
 * A temporary account is created and an error is logged in ErrorLog. Then the error dialog and the
 * report form are driven by button clicks on a bare activity. The static dialog helper is shared
 * with ErrorReportEmailTest.
 */
package de.bravovia.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import app.net.codec.JsonObject;
import de.bravovia.android.R;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.log.ErrorLog;

/**
 * The error dialog's send button opens the report form, whose send button reports to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest extends WithBackend {

    @Test
    public void anErrorReportReachesTheBackend() throws Exception {
        // As in the profile, when a signed-in user's account creation fails and its task logs the error.
        ServerSyncTest.createTempAccount();
        // This logged entry is what the report's details carry; the last assertion looks for its
        // error code there.
        ErrorLog.getInstance().addError(System.currentTimeMillis(), ErrorCause.ACCOUNT_CREATION, ErrorCode.USER_ALREADY_EXIST);
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        ErrorMessageDialog.newInstance(ErrorCause.ACCOUNT_CREATION, ErrorCode.USER_ALREADY_EXIST)
                .show(activity.getSupportFragmentManager(), "ErrorDialog");
        dialog("ErrorDialog", activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog form = dialog("Error Report", activity);
        ((EditText) form.findViewById(R.id.error_report_message)).setText("Sign-up said the address is taken");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // waitForReport returns the JSON the backend got. error_cause holds the enum's name and
        // message holds the typed text.
        JsonObject report = ServerSyncTest.waitForReport();
        assertEquals("ACCOUNT_CREATION", report.getString("error_cause"));
        assertEquals("Sign-up said the address is taken", report.getString("message"));
        // The details string is also the assertion message, so a failure prints what was actually
        // sent.
        assertTrue(report.getString("details"), report.getString("details").contains("USER_ALREADY_EXIST"));
    }

    static AlertDialog dialog(String tag, AppCompatActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // A DialogFragment's show is only carried out when the main looper runs. Without the idle
        // above, the tag lookup returns null. The cast assumes the fragment's dialog is an
        // AlertDialog.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }
}
