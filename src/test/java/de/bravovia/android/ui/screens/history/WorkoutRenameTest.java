/*
 * Drives a rename through the history screen and checks that the new name reaches three places:
 * the database row, the list row and, after a second sync, the server. It seeds two workouts
 * through HistoryTest and syncs them once before the rename. It then opens the history and goes
 * through the context menu and the name dialog. The main looper is idled after each UI step, so
 * that queued work has run before the next look.
 */
package de.bravovia.android.ui.screens.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import app.api.error.ErrorCode;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.screens.history.dialogs.WorkoutNameDialog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

/**
 * A workout renamed from the history keeps its new name, which the next sync takes to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkoutRenameTest extends WithBackend {

    @Test
    public void renamingAWorkoutFromTheHistoryStoresTheNewName() throws Exception {
        // The later assertions expect list row 0 to be this workout, the one at index 1 of the two
        // that twoWorkouts returns.
        Workout workout = HistoryTest.twoWorkouts().get(1);
        assertEquals(ErrorCode.NO_ERROR, SyncJobs.syncWorkouts());
        HistoryFragment finished = HistoryTest.openHistory();

        // A long press on the row opens its menu; "rename" opens the name dialog.
        finished.historyList.getChildAt(0).performLongClick();
        finished.onContextItemSelected(new RoboMenuItem(R.id.action_rename));
        // Showing a dialog fragment goes through a fragment transaction, which only takes effect
        // once the main looper runs its queued messages.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = null;
        // Keeps the last WorkoutNameDialog among the child fragments; if there is none, dialog
        // stays null and the assertion below fails.
        for (Fragment f : finished.getChildFragmentManager().getFragments()) {
            if (f instanceof WorkoutNameDialog) {
                dialog = (AlertDialog) ((WorkoutNameDialog) f).getDialog();
            }
        }
        assertNotNull(dialog);
        EditText input = HistoryTest.findEditText(dialog.getWindow().getDecorView());
        input.setText("Leg Day");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets anything the positive button's handler queued run before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Clears the DAO caches so that findById reads the stored row rather than an object held
        // in memory.
        DatabaseHelper.getInstance().resetCaches();
        assertEquals("Leg Day", DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId()).getName());
        // The list shows the new name.
        assertEquals("Leg Day", ((TextView) finished.historyList.getChildAt(0).findViewById(R.id.workout_listitem_name_text)).getText().toString());
        // The next sync takes the new name to the server.
        assertEquals(ErrorCode.NO_ERROR, SyncJobs.syncWorkouts());
        // Reloads the row after the second sync and looks the server name up by the platform id it
        // carries then.
        Workout stored = DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId());
        assertEquals("Leg Day", MainScreens.serverWorkoutName(stored.getPlatformID()));
    }
}
