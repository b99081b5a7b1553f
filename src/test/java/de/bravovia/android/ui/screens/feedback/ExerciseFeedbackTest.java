package de.bravovia.android.ui.screens.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.ServerSyncTest;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;

/**
 * Feedback on a catalogue exercise goes out as an e-mail with the text.
 */
@RunWith(RobolectricTestRunner.class)
public class ExerciseFeedbackTest extends WithBackend {

    @Test
    public void exerciseFeedbackIsSentAsAnEmailWithTheText() throws Exception {
        // The catalogue, and with it this screen, is reached signed in.
        ServerSyncTest.createTempAccount();
        SyncJobs.syncCatalogue();
        ExerciseSpecification spec = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(2L);
        ActivityExerciseFeedback activity = Robolectric.buildActivity(ActivityExerciseFeedback.class,
                new Intent().putExtra("exerciseId", spec.getId())).setup().get();

        // The type picked in the spinner opens the form.
        ((Spinner) activity.findViewById(R.id.feedback_spinner)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.user_feedback_edittext)).setText("The video shows another curl");
        activity.findViewById(R.id.button_send_feedback).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(activity.getString(R.string.service_email_address), mail.getData().getSchemeSpecificPart());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("[AppFeedback:ExerciseCatalog] "));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Push-up") && body.endsWith("The video shows another curl"));
    }
}
