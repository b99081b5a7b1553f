package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.layout.WorkoutListItem;
import de.bravovia.android.ui.plan.PlanWorkoutFragment;
import de.bravovia.android.ui.screens.workoutlist.planned.PlannedWorkoutListFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;

/**
 * A template planned for a day and time on the plan screen (its Plan button) is listed under the
 * planned workouts with its day, and reaches the server in one sync.
 */
@RunWith(RobolectricTestRunner.class)
public class PlannedWorkoutsTest extends WithBackend {

    @Test
    public void aTemplatePlannedOnThePlanScreenIsListedWithItsDayAndSynced() throws Exception {
        ActivityMain main = MainScreens.open();
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createTemplate("Leg day");
        builder.createExercise(DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(1L));
        builder.buildWorkout();
        builder.reset();
        // The Plan button opens the plan screen for a synced template only.
        SyncJobs.syncWorkouts();

        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_routinemode).performClick();
        MainScreens.idle();
        TemplateActionsTest.ownTab(main);
        RecyclerView templates = TemplateTest.visibleList(MainScreens.topFragment(main)).getView().findViewById(R.id.workout_list);
        templates.getChildAt(0).findViewById(R.id.workout_listitem_plan_button).performClick();
        MainScreens.idle();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, 10);
        day.set(Calendar.HOUR_OF_DAY, 10);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        plan(main, day);
        // The planned copy is collected (the DAO cache holds it weakly); the list loads it anew.
        System.gc();

        // Drawer "workouts", then its planned workouts button.
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_planned_workouts).performClick();
        MainScreens.idle();
        assertTrue(MainScreens.topFragment(main) instanceof PlannedWorkoutListFragment);
        WorkoutListItem row = plannedRow(main, day);
        assertEquals("Leg day", ((TextView) row.findViewById(R.id.workout_listitem_name_text)).getText().toString());
        assertEquals(day.getTimeInMillis() / 1000, row.getWorkout().getSchedule().getStart() / 1000);

        // One sync takes the planned workout up with its schedule.
        SyncJobs.syncWorkouts();
        assertTrue(row.getWorkout().getPlatformID() > 0);
    }

    /** Picks the day and the time in the plan screen's dialogs, then plans. */
    private static void plan(ActivityMain main, Calendar day) {
        PlanWorkoutFragment plan = (PlanWorkoutFragment) MainScreens.topFragment(main);
        main.findViewById(R.id.plan_workout_text_date).performClick();
        MainScreens.idle();
        DatePickerDialog date = (DatePickerDialog) ((DialogFragment) plan.getChildFragmentManager().findFragmentByTag("PlanDateDialog")).getDialog();
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        main.findViewById(R.id.plan_workout_text_time).performClick();
        MainScreens.idle();
        TimePickerDialog time = (TimePickerDialog) ((DialogFragment) plan.getChildFragmentManager().findFragmentByTag("PlanTimeDialog")).getDialog();
        time.updateTime(day.get(Calendar.HOUR_OF_DAY), day.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainScreens.idle();
        main.findViewById(R.id.plan_workout_button).performClick();
        // The copy is made on the workout thread.
        new WorkoutManager2.WorkoutBuilder().isBuilding();
        MainScreens.idle();
    }

    /** The planned list's only row, which shows the day. */
    private static WorkoutListItem plannedRow(ActivityMain main, Calendar day) {
        RecyclerView list = main.findViewById(R.id.workout_list);
        assertEquals(1, list.getChildCount());
        WorkoutListItem row = (WorkoutListItem) list.getChildAt(0);
        assertEquals(DateFormat.getDateFormat(main).format(day.getTime()),
                ((TextView) row.findViewById(R.id.workout_listitem_date_text)).getText().toString());
        return row;
    }
}
