package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.workoutlist.planned.PlannedWorkoutListFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Workout;

/**
 * A template planned for a day (the manager's copy into a planned workout) is listed under the
 * planned workouts.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannedWorkoutsTest extends WithBackend {

    @Test
    public void aPlannedWorkoutIsListed() throws Exception {
        ActivityMain main = MainScreen.open();
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createTemplate("Leg day");
        builder.createExercise(DatabaseHelper.getInstance().getExerciseSpecificationDao().getOrCreate(1L));
        Workout template = builder.buildWorkout();
        builder.reset();
        builder.setWorkoutStart(template, System.currentTimeMillis());
        builder.isBuilding();

        // Drawer "workouts", then its planned workouts button.
        MainScreen.clickDrawerRow(main, 1);
        main.findViewById(R.id.startworkout_button_planned_workouts).performClick();
        MainScreen.idle();
        assertTrue(MainScreen.top(main) instanceof PlannedWorkoutListFragment);
        RecyclerView list = main.findViewById(R.id.workout_list);
        assertEquals(1, list.getChildCount());
        assertEquals("Leg day", ((TextView) list.getChildAt(0).findViewById(R.id.workout_listitem_name_text)).getText().toString());
    }
}
