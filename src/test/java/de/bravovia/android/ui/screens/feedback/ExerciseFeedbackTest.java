package de.bravovia.android.ui.screens.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
 * Feedback on a catalogue exercise goes out as an e-mail with the text, and with its pictures as
 * attachments that the mail app may read.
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

        // A picture comes back from the cropper screen, which writes it to the external files folder.
        File picture = new File(activity.getExternalFilesDir(null), "cropped.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        activity.feedbackFragment.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("croppedPath", picture.getPath()));
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_send_feedback).performClick();
        mail = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
        List<Uri> attached = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, attached.size());
        // A file: Uri would throw when the chooser starts; the app's FileProvider hands it out.
        assertEquals("content", attached.get(0).getScheme());
        assertEquals(activity.getPackageName() + ".fileprovider", attached.get(0).getAuthority());
        assertTrue((mail.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
