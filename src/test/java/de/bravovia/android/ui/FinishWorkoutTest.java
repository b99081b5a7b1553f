package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.connection.WithBackend;
import app.image.loader.ServerConnector;
import de.bravovia.android.ui.activityfeed.ActivityFeedFragment;
import de.bravovia.android.ui.screens.history.HistoryTest;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;

/**
 * The end of a free workout: the finish menu's save dialog stores it as finished; back on the
 * finished workout leads to the activity feed and the workout reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishWorkoutTest extends WithBackend {

    /** Drawer row 1, free mode, the bench press (worn on the chest) picked: the free-mode screen. */
    static FreeModeFragment openFreeWorkout(ActivityMain main) throws InterruptedException {
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_promode).performClick();
        MainScreens.settle();
        FreeModeFragment freeMode = (FreeModeFragment) MainScreens.topFragment(main);
        freeMode.addExercise(DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(1L));
        MainScreens.settle();
        return freeMode;
    }

    /** One set by hand: two taps on the start wheel. */
    static void setByHand(Exercise exercise) throws Exception {
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        manager.setMode(WorkoutMode.FREE);
        manager.addSet(exercise);
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        MainScreens.settle();
    }

    /** The set's end opened its data overlay: the load and the reps are entered and confirmed. */
    static void enterSetData(FreeModeFragment freeMode, String load, String reps) throws InterruptedException {
        Fragment workoutMode = freeMode.getChildFragmentManager().findFragmentByTag("FreeMode:WorkoutMode");
        View data = workoutMode.getChildFragmentManager().findFragmentByTag(SetDataOverlay.class.getName()).getView();
        SetOverlaysTest.type(data, R.id.setdata_load, load);
        SetOverlaysTest.type(data, R.id.setdata_number_reps, reps);
        data.findViewById(R.id.setdata_confirm).performClick();
        MainScreens.settle();
    }

    /** The finish menu asks for a name; save. */
    static void saveFromFinishMenu(ActivityMain main, String name) throws InterruptedException {
        shadowOf(main).clickMenuItem(R.id.action_finish_workout);
        MainScreens.settle();
        AlertDialog save = (AlertDialog) ShadowDialog.getLatestDialog();
        HistoryTest.findEditText(save.getWindow().getDecorView()).setText(name);
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.settle();
    }

    @Test
    public void aFreeWorkoutSavedFromTheFinishDialogIsStoredFinished() throws Exception {
        ActivityMain main = MainScreens.open();
        FreeModeFragment freeMode = openFreeWorkout(main);
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Workout workout = manager.getCurrentWorkout();
        Exercise exercise = workout.getPlannedExercises().get(0).getExercises().get(0);
        SetOverlaysTest.noSpeechEngine();
        setByHand(exercise);
        // 10 reps at 60 kg.
        enterSetData(freeMode, "60", "10");
        saveFromFinishMenu(main, "Chest day");

        assertTrue(manager.isWorkoutFinished());
        DatabaseHelper.getInstance().resetCaches();
        Workout stored = DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId());
        assertTrue(stored.isFinished());
        assertEquals("Chest day", stored.getName());
        List<Set> sets = stored.getPlannedExercises().get(0).getExercises().get(0).getSets();
        assertEquals(1, sets.size());
        assertEquals(10, sets.get(0).getRepetitionCount());
        assertEquals(60.0, sets.get(0).getLoad(), 0.001);
        assertNotNull(sets.get(0).getEndTime());

        // Back closes the next-exercise overlay; back again on the finished workout: the activity
        // feed, and the sync takes the workout to the server.
        main.onBackPressed();
        MainScreens.idle();
        backToFeed(main, workout, "Chest day");
    }

    /** Back on the finished workout: the activity feed, whose sync takes the workout to the server under the name. */
    static void backToFeed(ActivityMain main, Workout workout, String name) throws Exception {
        main.onBackPressed();
        MainScreens.waitFor(() -> !ServerConnector.getInstance().isSyncRunning());
        assertTrue(String.valueOf(MainScreens.topFragment(main)), MainScreens.topFragment(main) instanceof ActivityFeedFragment);
        DatabaseHelper.getInstance().resetCaches();
        long platformId = DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId()).getPlatformID();
        assertTrue(platformId > 0);
        assertEquals(name, MainScreens.serverWorkoutName(platformId));
    }
}
