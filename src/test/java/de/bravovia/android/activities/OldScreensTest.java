/*
 * Tests two screens of the older database package under Robolectric: the history detail of a
 * stored workout and the sensor position picker. storeWorkout writes a finished workout with one
 * exercise and two sets at load 60.0, and openHistoryDetail builds the activity from that
 * workout's id. tapFirstSet and answerLoadDialog drive the load dialog. storedSets then reads each
 * set back by id, so the asserts see what was stored. texts walks the view tree and collects the
 * text of every TextView.
 */
package de.bravovia.android.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import de.bravovia.android.ui.screens.history.HistoryTest;
import de.bravovia.android.R;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.database.Exercise;
import de.bravovia.android.database.ExerciseSpecification;
import de.bravovia.android.database.PlannedExercise;
import de.bravovia.android.database.Set;
import de.bravovia.android.database.Workout;

/**
 * The older generation's screens: the detail of a recorded workout and the sensor position picker.
 */
@RunWith(RobolectricTestRunner.class)
public class OldScreensTest {

    @Test
    public void historyDetailShowsAWorkoutStoredThroughTheOldHelper() throws Exception {
        Workout workout = storeWorkout();

        ActivityHistoryDetail activity = openHistoryDetail(workout.getId());

        List<String> texts = texts(activity.findViewById(R.id.activity_history_detail_root));
        assertTrue(texts.toString(), texts.contains("Old Bench Day"));
        assertTrue(texts.toString(), texts.contains("Old Bench Press"));
        // The text appears twice, once for each stored set with load 60.0.
        assertEquals(2, texts.stream().filter("0 × 60.0"::equals).count());
    }

    @Test
    public void historyDetailStoresALoadEnteredForOneSet() throws Exception {
        Workout workout = storeWorkout();
        ActivityHistoryDetail activity = openHistoryDetail(workout.getId());

        // The positive button applies the load to the tapped set only, so the second set still
        // holds 60.0 below.
        enterLoad(activity, "72.5", AlertDialog.BUTTON_POSITIVE);

        assertTrue(texts(activity.findViewById(R.id.activity_history_detail_root)).contains("0 × 72.5"));
        List<Set> sets = storedSets(workout);
        assertEquals(Double.valueOf(72.5), sets.get(0).getLoad());
        assertEquals(Double.valueOf(60.0), sets.get(1).getLoad());
    }

    @Test
    public void historyDetailKeepsTheLoadDialogThroughARotation() throws Exception {
        Workout workout = storeWorkout();
        ActivityController<ActivityHistoryDetail> controller = Robolectric.buildActivity(ActivityHistoryDetail.class,
                new Intent().putExtra("workout", workout.getId())).setup();
        tapFirstSet(controller.get());

        // recreate rebuilds the activity as a rotation does; the test expects the dialog opened
        // before it to still show and still store the load.
        ActivityHistoryDetail activity = controller.recreate().get();
        // Idling the main looper runs the posted work so the dialog is showing before it is
        // answered.
        shadowOf(Looper.getMainLooper()).idle();
        answerLoadDialog("72.5", AlertDialog.BUTTON_POSITIVE);

        assertTrue(texts(activity.findViewById(R.id.activity_history_detail_root)).contains("0 × 72.5"));
        assertEquals(Double.valueOf(72.5), storedSets(workout).get(0).getLoad());
    }

    @Test
    public void historyDetailFillsALoadIntoEverySetOfTheExercise() throws Exception {
        Workout workout = storeWorkout();
        // The stored objects are no longer cached (the helper's cache holds them weakly), as on a device.
        System.gc();
        ActivityHistoryDetail activity = openHistoryDetail(workout.getId());

        // The neutral button fills the load into every set of the exercise, which the loop checks
        // for each stored set.
        enterLoad(activity, "80", AlertDialog.BUTTON_NEUTRAL);

        for (Set set : storedSets(workout)) assertEquals(Double.valueOf(80), set.getLoad());
    }

    @Test
    public void historyDetailClosesForAnUnknownWorkout() {
        // The helper is created before the activity opens, so the activity finishes because no
        // stored workout has this id.
        DatabaseHelper.getInstance();
        ActivityHistoryDetail activity = openHistoryDetail(987654L);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectSensorPositionShowsThePositionsAndReturnsTheTappedOne() {
        ActivitySelectSensorPosition activity = Robolectric.buildActivity(ActivitySelectSensorPosition.class).setup().get();

        List<String> texts = texts(activity.findViewById(R.id.sensor_position_viewpager));
        // Each of the seven position names must appear somewhere in the pager's views.
        for (String position : new String[] {"None", "Upper arm", "Forearm", "Hand", "Thigh", "Calf", "Foot"}) {
            assertTrue(texts.toString(), texts.contains(position));
        }
        activity.findViewById(R.id.sensor_select_segment_thigh_img).performClick();
        // Tapping the thigh image ends the picker with result code 99 and sensor_position 3; the
        // default of -1 makes a missing extra fail.
        assertEquals(99, shadowOf(activity).getResultCode());
        assertEquals(3L, shadowOf(activity).getResultIntent().getLongExtra("sensor_position", -1));
        assertTrue(activity.isFinishing());
    }

    /** A finished workout with one exercise and one set of 60, stored through the old helper. */
    private static Workout storeWorkout() throws Exception {
        // The newer package's helper opens its writable database before the old helper stores
        // anything.
        de.bravovia.database.DatabaseHelper.getInstance().getWritableDatabase();
        DatabaseHelper db = DatabaseHelper.getInstance();
        ExerciseSpecification specification = new ExerciseSpecification();
        specification.setEnName("Old Bench Press");
        db.getDao(ExerciseSpecification.class).createOrUpdate(specification);

        Workout workout = new Workout("Old Bench Day");
        workout.setIsFinished(true);
        // Storing the workout first gives it the id that the test returns and the screens are
        // opened with.
        db.updateWorkout(workout);
        PlannedExercise plannedExercise = new PlannedExercise();
        plannedExercise.setWorkout(workout);
        plannedExercise.setName("Bench");
        Exercise exercise = new Exercise(specification);
        plannedExercise.addExercise(exercise);
        db.updateExercise(exercise);
        // Two sets at the same load let the tests tell a change to one set from a fill of all
        // sets.
        for (int i = 0; i < 2; i++) {
            Set set = new Set();
            set.setExercise(exercise);
            set.setDone(true);
            set.setLoad(60.0);
            db.updateSet(set);
        }
        return workout;
    }

    /** Taps the first set, types the load into the dialog and presses the given button. */
    private static void enterLoad(ActivityHistoryDetail activity, String load, int button) {
        tapFirstSet(activity);
        answerLoadDialog(load, button);
    }

    private static void tapFirstSet(ActivityHistoryDetail activity) {
        ViewGroup exerciseList = activity.findViewById(R.id.workout_exerciselist);
        ViewGroup exerciseLayout = (ViewGroup) exerciseList.getChildAt(0);
        // Child 2 of the first exercise layout is taken as the first set row; if the exercise
        // layout's child order changes, this index no longer points at it.
        exerciseLayout.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerLoadDialog(String load, int button) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // HistoryTest.findEditText finds the load field inside the dialog's view tree.
        HistoryTest.findEditText(dialog.getWindow().getDecorView()).setText(load);
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<Set> storedSets(Workout workout) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // The workout, exercise and each set are fetched again by id, so the result reflects the
        // database and not the instances the screen edited.
        Workout stored = db.getWorkoutById(workout.getId());
        Exercise exercise = db.getExerciseById(stored.getPlannedExercises().get(0).getExercises().get(0).getId());
        List<Set> sets = new ArrayList<>();
        for (Set set : exercise.getSets()) sets.add(db.getSetById(set.getId()));
        return sets;
    }

    private static ActivityHistoryDetail openHistoryDetail(long workoutId) {
        Intent intent = new Intent().putExtra("workout", workoutId);
        return Robolectric.buildActivity(ActivityHistoryDetail.class, intent).setup().get();
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A TextView's own text is taken first, then a group's children are walked depth first in
        // child order.
        if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
