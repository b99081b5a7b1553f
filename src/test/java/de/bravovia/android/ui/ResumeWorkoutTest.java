package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

/**
 * The home feed offers an unfinished workout for resuming; resuming reopens it in the workout screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ResumeWorkoutTest extends WithBackend {

    @Test
    public void resumingReopensTheUnfinishedWorkout() throws Exception {
        ActivityMain main = MainScreens.open();
        // A free workout started and left unfinished (as SyncJobs.recordWorkout), the builder then emptied as after a restart.
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        builder.reset();
        builder.createWorkout("Morning");
        builder.createExercise(DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(1L));
        Workout workout = builder.buildWorkout();
        manager.startWorkout(workout);
        manager.getCurrentWorkout();
        builder.reset();

        // Back on the home feed, which asks.
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        MainScreens.drawerItem(main, 0);
        MainScreens.idle();
        DialogFragment resume = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ResumeWorkoutDialog");
        ((AlertDialog) resume.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();

        assertTrue(String.valueOf(MainScreens.topFragment(main)), MainScreens.topFragment(main) instanceof FreeModeFragment);
        // The workout screen's builder holds the resumed workout.
        assertEquals(workout.getId(), builder.buildWorkout().getId());
    }
}
