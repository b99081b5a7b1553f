/*
 * Sends workout feedback from its screen and checks the report the backend receives. A temporary
 * account is made, a workout is built through the workout builder, and its id is passed to the
 * feedback activity. An empty send must set an error and leave the progress dialog null. Text and
 * a cropped picture are then added, and the report is awaited through ServerSyncTest. Last, the
 * main looper is polled until the activity finishes.
 */
package de.bravovia.android.ui.screens.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import app.net.codec.JsonObject;
import de.bravovia.android.R;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.Workout;

/**
 * Workout feedback goes to the backend stand-in with the workout attached.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutFeedbackTest extends WithBackend {

    @Test
    public void workoutFeedbackReachesTheBackendWithTheWorkoutAndEmptyTextIsRefused() throws Exception {
        ServerSyncTest.createTempAccount();
        // The builder is reset first, so the workout built next starts from nothing but the name
        // given.
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createWorkout("Leg Day");
        Workout workout = builder.buildWorkout();
        ActivityWorkoutFeedback activity = Robolectric.buildActivity(ActivityWorkoutFeedback.class,
                new Intent().putExtra("workoutId", workout.getId())).setup().get();
        EditText text = activity.findViewById(R.id.user_feedback_edittext);

        // Without text the field shows an error and nothing is sent.
        activity.findViewById(R.id.button_send_feedback).performClick();
        assertNotNull(text.getError());
        // A null progress dialog shows that the send never started.
        assertNull(activity.progressDialog);

        text.setText("The timer skipped my rest");
        // A picture comes back from the cropper screen.
        File picture = new File(activity.getCacheDir(), "cropped.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 3 with a croppedPath extra delivers the result the cropper would return;
        // the fragment takes the file from that path.
        activity.feedbackFragment.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("croppedPath", picture.getPath()));
        // Lets the work posted by onActivityResult finish before the second send.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_send_feedback).performClick();
        JsonObject report = ServerSyncTest.waitForReport();
        assertEquals("WORKOUT_FEEDBACK", report.getString("error_cause"));
        assertEquals("The timer skipped my rest", report.getString("message"));
        assertTrue(report.getString("details"), report.getString("details").contains("Leg Day"));
        // The image must equal the file's exact bytes in Base64, so the PNG is sent as written,
        // not re-encoded.
        assertEquals(Base64.getEncoder().encodeToString(Files.readAllBytes(picture.toPath())),
                report.getArray("image").get(0));
        // Sent: the screen thanks the user and closes.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            // Up to 50 rounds of 100 ms, about five seconds. Sleeping between idles gives the
            // reply time to arrive and its finish to be posted.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(activity.isFinishing());
    }
}
