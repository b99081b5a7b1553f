package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.activityfeed.ActivityFeedFragment;
import de.bravovia.android.ui.screens.overlay.NextExerciseOverlay;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.session.RoutineModeFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.common.enums.WorkoutMode;

/**
 * A routine workout started from an own template shows each exercise that comes up in the
 * next-exercise overlay; saved, it reaches the server once back leaves it for the activity feed;
 * discarded, it leaves for the activity feed.
 */
@RunWith(RobolectricTestRunner.class)
public class NextExerciseOverlayTest extends WithBackend {

    /**
     * The catalogue's two exercises (both worn on the chest, as synced), and "Chest day"
     * is made from them as the template editor makes it: one planned set each of three
     * repetitions at 40 kg, a break of ten seconds after it.
     */
    static Workout chestDay() {
        DatabaseHelper db = DatabaseHelper.getInstance();
        WorkoutManager2.WorkoutBuilder builder = WorkoutManager2.getInstance(null).getWorkoutBuilder();
        builder.reset();
        builder.createTemplate("Chest day");
        for (long id = 1; id <= 2; id++) {
            builder.createExercise(db.getExerciseSpecificationDao().findById(id));
        }
        Workout template = builder.buildWorkout();
        for (PlannedExercise planned : template.getPlannedExercises()) {
            builder.addSetWithDetails(planned.getExercises().get(0), 1, 3, 40.0, 10000); // as SaveSetClickListener: sets, reps, load, break
        }
        // The editor's save button.
        template = builder.buildWorkout();
        builder.reset();
        return template;
    }

    /** Drawer "workouts", routine mode, the own templates' tab: the template's start button. */
    static void startOwnTemplate(ActivityMain main) {
        MainScreens.drawerItem(main, 1);
        MainScreens.idle();
        main.findViewById(R.id.startworkout_button_routinemode).performClick();
        MainScreens.idle();
        Fragment templates = MainScreens.topFragment(main);
        ((ViewPager) templates.getView().findViewById(R.id.pager)).setCurrentItem(2);
        MainScreens.idle();
        RecyclerView own = TemplateTest.visibleList(templates).getView().findViewById(R.id.workout_list);
        assertEquals(1, own.getChildCount());
        own.getChildAt(0).findViewById(R.id.workout_listitem_start_button).performClick();
        MainScreens.idle();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void theOverlayShowsTheExerciseThatComesUpNextWithItsBreak() throws Exception {
        ActivityMain main = MainScreens.open();
        chestDay();
        SetOverlaysTest.noSpeechEngine();
        startOwnTemplate(main);
        MainScreens.settle();
        RoutineModeFragment routine = (RoutineModeFragment) MainScreens.topFragment(main).getChildFragmentManager()
                .findFragmentByTag("FreeMode:WorkoutMode");
        View overlay = routine.getChildFragmentManager()
                .findFragmentByTag(NextExerciseOverlay.class.getSimpleName()).getView();
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Workout workout = manager.getCurrentWorkout();

        // A tap on the bench press row picks it: the overlay shows its name, the part in brackets
        // as its description.
        routine.onExerciseSelected(workout.getPlannedExercises().get(0).getExercises().get(0));
        MainScreens.settle();
        assertTrue(overlay.isShown());
        assertEquals("Bench Press", text(overlay, R.id.exercise_name).trim());
        assertEquals("Barbell", text(overlay, R.id.exercise_desc));
        overlay.findViewById(R.id.close).performClick();
        MainScreens.settle();

        // Its planned set, started and stopped on the start wheel; its data is confirmed.
        manager.stopMode(WorkoutMode.ROUTINE, SetStopReason.USER_APP, 0);
        manager.stopMode(WorkoutMode.ROUTINE, SetStopReason.USER_APP, 0);
        MainScreens.settle();
        routine.getChildFragmentManager().findFragmentByTag(SetDataOverlay.class.getName()).getView()
                .findViewById(R.id.setdata_confirm).performClick();
        MainScreens.settle();

        // The push-up comes up: the overlay shows it, with no earlier loads, and counts the
        // ten-second break down.
        assertTrue(overlay.isShown());
        assertEquals("Push-up", text(overlay, R.id.exercise_name));
        assertEquals("", text(overlay, R.id.exercise_desc));
        assertEquals(View.GONE, overlay.findViewById(R.id.previous_loads).getVisibility());
        assertEquals(main.getString(R.string.exercise_overlay_title_resttime_countdown), text(overlay, R.id.tv_next_ex_in));
        String remaining = text(overlay, R.id.tv_remaining_break);
        int seconds = Integer.parseInt(remaining.replaceAll("\\D", ""));
        assertTrue(remaining, seconds > 0 && seconds <= 10);
        assertEquals(main.getString(R.string.seconds_value_with_unit, seconds), remaining);

        // Saved from the finish menu, back leaves the finished workout for the activity feed, and
        // the sync takes it to the server.
        overlay.findViewById(R.id.close).performClick();
        FinishWorkoutTest.saveFromFinishMenu(main, "Monday");
        FinishWorkoutTest.backToFeed(main, workout, "Monday");

        // Started again, the finish menu's discard drops the workout, and the screen leaves for the
        // activity feed.
        startOwnTemplate(main);
        MainScreens.settle();
        workout = manager.getCurrentWorkout();
        shadowOf(main).clickMenuItem(R.id.action_finish_workout);
        MainScreens.settle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        MainScreens.settle();
        assertTrue(String.valueOf(MainScreens.topFragment(main)), MainScreens.topFragment(main) instanceof ActivityFeedFragment);
        DatabaseHelper.getInstance().resetCaches();
        assertNull(DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId()));
    }
}
