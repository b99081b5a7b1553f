/*
 * Tests the older database helper of this package alongside the app's current database, and the
 * debug screen that imports an update file into the older one. A workout stored through the old
 * helper must read back both by id and by raw SQL on its own file. placeDownload clears the public
 * Downloads folder and copies one resource file into it. clickCheck opens ActivityCheckJSON, taps
 * its start button and idles. After that, a good file must add a finished workout with platform id
 * 501, and a malformed file must print a JSONException to stderr and add no workout.
 */
package de.bravovia.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import de.bravovia.android.R;
import de.bravovia.android.activities.ActivityCheckJSON;

/**
 * The older generation's database helper (de.bravovia.android.database) and the debug screen that
 * imports a server update file into it.
 */
@RunWith(RobolectricTestRunner.class)
public class OldDatabaseTest {

    @Test
    public void aWorkoutStoredThroughTheOldHelperReadsBack() {
        // The app's current database is open as well, as in the running app.
        de.bravovia.database.DatabaseHelper.getInstance().getWritableDatabase();
        // This unqualified DatabaseHelper is this package's older class, not the
        // de.bravovia.database one opened above.
        DatabaseHelper db = DatabaseHelper.getInstance();
        Workout workout = new Workout("Old Workout");
        // updateWorkout stores the new workout, and the id used below is read from the workout
        // after that call.
        db.updateWorkout(workout);

        Workout read = db.getWorkoutById(workout.getId());
        assertEquals("Old Workout", read.getEnName());
        // The row is in the old helper's own file, not only in the DAO's object cache.
        try (Cursor row = db.getReadableDatabase().rawQuery("SELECT en_name FROM workout WHERE id = ?",
                new String[] {String.valueOf(workout.getId())})) {
            // A missing row would fail here rather than at the column read.
            assertTrue(row.moveToFirst());
            assertEquals("Old Workout", row.getString(0));
        }
    }

    @Test
    public void checkJsonImportsAnUpdateFileFromTheDownloadFolder() throws Exception {
        placeDownload("update_jsontocheck.txt");
        clickCheck();

        Workout imported = null;
        for (Workout workout : DatabaseHelper.getInstance().getAllWorkouts()) {
            // If several workouts share platform id 501 the last one wins; if there is none,
            // imported stays null and the next line throws NullPointerException.
            if (workout.getPlatformID() == 501) imported = workout;
        }
        assertEquals("Imported Workout", imported.getEnName());
        assertTrue(imported.getIsFinished());
    }

    @Test
    public void checkJsonReportsAMalformedFileAndImportsNothing() throws Exception {
        placeDownload("malformed_jsontocheck.txt");
        // The workout count before the import; a malformed file must leave it unchanged.
        int before = DatabaseHelper.getInstance().getAllWorkouts().size();
        // Redirects System.err into a buffer while the screen runs, so the printed stack trace can
        // be searched. The finally block puts the old stream back even if clickCheck throws.
        PrintStream err = System.err;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setErr(new PrintStream(captured, true));
        try {
            clickCheck();
        } finally {
            System.setErr(err);
        }

        // On failure, the captured output is shown as the assertion message.
        assertTrue(captured.toString(), captured.toString().contains("org.json.JSONException"));
        assertEquals(before, DatabaseHelper.getInstance().getAllWorkouts().size());
    }

    /** The screen reads the first file in Downloads whose name ends in "jsontocheck.txt", so it is the only one. */
    private static void placeDownload(String name) throws Exception {
        // Under Robolectric this is a folder in the test's own file system; mkdirs makes sure it
        // exists, so listFiles returns an array and not null.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        downloads.mkdirs();
        // Deletes every earlier file, so the copied file is the only candidate the screen can
        // pick.
        for (File old : downloads.listFiles()) old.delete();
        // The file comes from /oldupdate/ on the test classpath; if it is missing, the stream is
        // null and the copy fails.
        try (InputStream in = OldDatabaseTest.class.getResourceAsStream("/oldupdate/" + name)) {
            Files.copy(in, new File(downloads, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private static void clickCheck() {
        ActivityCheckJSON activity = Robolectric.buildActivity(ActivityCheckJSON.class).setup().get();
        activity.findViewById(R.id.check_start).performClick();
        // Runs the work the click posted, so the import has finished before the caller checks.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
