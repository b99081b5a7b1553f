/*
 * Drives ActivityDebug by tapping its buttons by their visible text, then checks each button's
 * effect. Two buttons must start ActivityCheckJSON and ActivityDebugExceptions. An exception
 * thrown on a background thread must appear last in the exception list. Creating a local
 * notification must store a one-week reminder that a new debug screen lists. Dump and import must
 * copy the database file byte for byte in both directions. The massive-workout button must store
 * three planned exercises of 20 sets each. The ListView profiler must show its timings again after
 * the activity is recreated.
 */
package de.bravovia.android.debug;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.connection.ServerSyncTest;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.activities.ActivityCheckJSON;
import de.bravovia.android.backend.LocalNotification;
import de.bravovia.android.profiling.ListViewStats;
import de.bravovia.common.enums.LocalNotificationType;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

/**
 * The debug screen's buttons, as a developer taps them.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugTest extends WithBackend {

    /**
     * setup() takes the activity through create, start and resume, so its buttons are laid out and
     * clickable.
     */
    private static ActivityDebug open() {
        return Robolectric.buildActivity(ActivityDebug.class).setup().get();
    }

    /** Taps the screen's button that shows the given text. */
    private static void tap(ActivityDebug screen, int text) {
        // Takes the content view's first child and then that child's first child, which is the
        // group holding the buttons; only its direct children are searched, so a change to this
        // nesting breaks tap.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        buttons = (ViewGroup) buttons.getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View view = buttons.getChildAt(i);
            // Compares against the resolved string resource, so a button matches only on the exact
            // text in the current locale.
            if (view instanceof Button && ((Button) view).getText().toString().equals(screen.getString(text))) {
                view.performClick();
                return;
            }
        }
        // Fails the test with the missing text rather than letting a missing tap go unnoticed.
        throw new AssertionError("no button " + screen.getString(text));
    }

    @Test
    public void checkJsonAndExceptionLogButtonsOpenTheirScreens() {
        ActivityDebug screen = open();
        tap(screen, R.string.debug_check_json);
        // getNextStartedActivity takes the intent off the queue, so the second check sees only the
        // second tap's activity.
        assertEquals(ActivityCheckJSON.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap(screen, R.string.debug_show_exception_log);
        assertEquals(ActivityDebugExceptions.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anUncaughtExceptionIsListedInTheExceptionLog() throws Exception {
        RuntimeException crash = new RuntimeException("crash for the log");
        // Thrown on a separate thread and joined, so the exception goes to the default
        // uncaught-exception handling rather than failing the test.
        Thread thread = new Thread(() -> {
            throw crash;
        });
        thread.start();
        thread.join();

        ListView list = Robolectric.buildActivity(ActivityDebugExceptions.class).setup().get().findViewById(R.id.listview_exceptions);
        // Compares with the same exception object as the last item in the list.
        assertEquals(crash, list.getAdapter().getItem(list.getAdapter().getCount() - 1));
    }

    @Test
    public void aLocalNotificationIsStoredAndListed() {
        tap(open(), R.string.debug_create_local_notification);

        Map<LocalNotificationType, LocalNotification> stored = GlobalState.getInstance().getPrefManager().getLocalNotifications();
        // The button is expected to store a reminder under TRAINING_REMINDER_ONE_WEEK.
        LocalNotification notification = stored.get(LocalNotificationType.TRAINING_REMINDER_ONE_WEEK);
        // A newly opened screen lists the stored notification as its text, then "@" and the rest.
        assertTrue(((TextView) open().findViewById(R.id.tv_notifications)).getText().toString().startsWith(notification.getText() + "@"));
    }

    @Test
    public void dumpCopiesTheDatabaseToDownloadsAndImportCopiesTheDumpBack() throws Exception {
        ActivityDebug screen = open();
        // Stores a row first, so the database file has content when it is dumped.
        DatabaseHelper.getInstance().getBodySegmentDao().create(901L);
        File database = new File(DatabaseHelper.getInstance().getReadableDatabase().getPath());
        File dump = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bravovia_app.db");
        // Creates the Downloads folder, so the dump can be written there.
        dump.getParentFile().mkdirs();
        tap(screen, R.string.debug_dump_database);
        byte[] dumped = Files.readAllBytes(dump.toPath());
        // The dump must match the live database file byte for byte.
        assertArrayEquals(Files.readAllBytes(database.toPath()), dumped);

        // A row stored after the dump changes the file; the import puts the dump back.
        DatabaseHelper.getInstance().getBodySegmentDao().create(902L);
        // The extra row must change the file; otherwise the comparison after the import would
        // prove nothing.
        assertFalse(Arrays.equals(dumped, Files.readAllBytes(database.toPath())));
        tap(screen, R.string.debug_import_database);
        assertArrayEquals(dumped, Files.readAllBytes(database.toPath()));
    }

    @Test
    public void createMassiveWorkoutStoresAWorkoutWithEveryExercise() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // A temporary account and a catalogue sync come first, so there are exercises to fill the
        // workout.
        ServerSyncTest.createTempAccount();
        SyncJobs.syncCatalogue();
        tap(open(), R.string.debug_create_massive_workout);

        // Clears the helper's caches, so the workout below is read from the database and not from
        // memory.
        db.resetCaches();
        Workout stored = null;
        for (Workout workout : db.getWorkoutDao().findAll()) {
            // If several workouts have this name the last one wins; if there is none, stored stays
            // null and the next assertion throws NullPointerException.
            if ("Massive Workout".equals(workout.getName())) stored = workout;
        }
        assertEquals(3, stored.getPlannedExercises().size());
        for (PlannedExercise plannedExercise : stored.getPlannedExercises()) {
            assertEquals(20, plannedExercise.getExercises().get(0).getSets().size());
        }
    }

    @Test
    public void theListViewProfilerShowsItsTimingsAgainAfterARotation() {
        // A single timing of 2500000 under "history"; the summary must begin "Max: 2.50", so the
        // screen shows this value divided by one million.
        ListViewStats.getTimings().put("history", Arrays.asList(2500000L));
        ActivityController<ActivityProfileListView> controller = Robolectric.buildActivity(ActivityProfileListView.class).setup();
        // recreate() tears the activity down and builds it again, as a rotation does, so the
        // summary must be rebuilt from the stored timings.
        controller.recreate();
        TextView summary = controller.get().findViewById(R.id.summary_txt);
        assertTrue(summary.getText().toString(), summary.getText().toString().startsWith("Max: 2.50"));
    }
}
