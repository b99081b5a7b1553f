/*
 * Checks that, with no account in the process, the error report form hands its content to an
 * e-mail app instead of sending it to the backend. A bare activity shows the error dialog; its
 * positive button opens the report form, and the form's positive button sends. The test then polls
 * for the chooser intent that sending produces.
 */
package de.bravovia.android.ui.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.api.error.ErrorCode;
import de.bravovia.android.R;
import de.bravovia.common.enums.ErrorCause;

/**
 * Without an account (a failed login on the launcher) the error report goes out as an e-mail. A class
 * of its own, since the app's singletons keep an account made by another test in the same process.
 */
@RunWith(RobolectricTestRunner.class)
public class ErrorReportEmailTest {

    @Test
    public void withoutAnAccountTheReportGoesOutAsAnEmail() throws Exception {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);

        // A login failure's error dialog, the case seen on the launcher before any account exists.
        ErrorMessageDialog.newInstance(ErrorCause.LOGIN, ErrorCode.WRONG_CREDENTIALS)
                .show(activity.getSupportFragmentManager(), "ErrorDialog");
        ErrorReportTest.dialog("ErrorDialog", activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the sender address is filled in; the form is sent with an empty message.
        AlertDialog form = ErrorReportTest.dialog("Error Report", activity);
        ((EditText) form.findViewById(R.id.error_report_email)).setText("ann@example.org");
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Intent chooser = null;
        // The chooser is started asynchronously, so this polls up to 100 times with 100 ms pauses
        // (about 10 seconds). It idles the main looper each round so a posted start can run. If
        // nothing starts, chooser stays null and the next line throws.
        for (int i = 0; i < 100 && chooser == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            chooser = shadowOf(activity).getNextStartedActivity();
        }
        // The chooser wraps the mail intent in EXTRA_INTENT. Its subject is fixed, and its body
        // begins with the address typed into the form.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Error report Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("From: ann@example.org"));
    }
}
