package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.overlay.AddSetsOverlay;
import de.bravovia.android.ui.screens.overlay.EditPlannedSetOverlay;
import de.bravovia.android.ui.screens.overlay.SetDataOverlay;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;
import de.bravovia.database.enums.SetStopReason;

/**
 * The set overlays of a free workout opened from the main screen: values entered in the add-sets,
 * planned-set and set-data overlays are stored on the sets.
 */
@RunWith(RobolectricTestRunner.class)
public class SetOverlaysTest extends WithBackend {

    static void type(View overlay, int id, String text) {
        ((EditText) overlay.findViewById(id)).setText(text);
    }

    /** The exercise's sets as stored (read last: a cache reset leaves the screen's objects stale). */
    static List<Set> storedSets(Exercise exercise) {
        DatabaseHelper db = DatabaseHelper.getInstance();
        db.resetCaches();
        return db.getExerciseDao().findById(exercise.getId()).getSets();
    }

    /**
     * This device has no speech engine: the engine the app asks for (on its workout thread, when
     * it first speaks) reports it failed, a moment after it was asked for (as a bound engine
     * would: not before the app holds it), and the spoken feedback is left out.
     */
    static void noSpeechEngine() {
        Thread engine = new Thread(() -> {
            try {
                while (ShadowTextToSpeech.getLastTextToSpeechInstance() == null) {
                    Thread.sleep(20);
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
            shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.ERROR);
        }, "speech engine");
        engine.setDaemon(true);
        engine.start();
    }

    @Test
    public void valuesEnteredInTheSetOverlaysAreStoredOnTheSets() throws Exception {
        // Drawer "workouts", free mode; the bench press is picked.
        FreeModeFragment freeMode = FinishWorkoutTest.openFreeWorkout(MainScreens.open());
        ProModeFragment workout = (ProModeFragment) freeMode.getChildFragmentManager().findFragmentByTag("FreeMode:WorkoutMode");
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);

        // The exercise's add row: two sets of 8 at 60 kg, a break of 0:45 from the "00" and "45"
        // presets (the range watcher empties the minutes field).
        workout.onAddSetRequested(exercise);
        MainScreens.idle();
        View addSets = workout.getChildFragmentManager().findFragmentByTag(AddSetsOverlay.overlayTag).getView();
        type(addSets, R.id.add_sets_setcount, "2");
        type(addSets, R.id.add_sets_repetitions, "8");
        type(addSets, R.id.add_sets_load, "60");
        addSets.findViewById(R.id.add_sets_break_minutes_zero_button).performClick();
        addSets.findViewById(R.id.add_sets_break_seconds_fourtyfive_button).performClick();
        addSets.findViewById(R.id.save).performClick();
        MainScreens.settle();
        List<Set> sets = exercise.getSets();
        assertEquals(2, sets.size());

        // A tap on the second planned set: it is replanned to 10 at 70 kg, its break shown as is.
        workout.onSetSelected(sets.get(1));
        MainScreens.idle();
        View edit = workout.getChildFragmentManager().findFragmentByTag(EditPlannedSetOverlay.overlayTag).getView();
        type(edit, R.id.add_sets_repetitions, "10");
        type(edit, R.id.add_sets_load, "70");
        edit.findViewById(R.id.save).performClick();
        MainScreens.settle();

        // Two taps on the start wheel start and stop the first set by hand; a tap on it opens its
        // data, where 9 reps at 62.5 kg are entered.
        manager.setMode(WorkoutMode.FREE);
        noSpeechEngine();
        manager.addSet(exercise);
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        Set done = manager.getCurrentSet();
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        MainScreens.settle();
        workout.onSetSelected(done);
        MainScreens.idle();
        View data = workout.getChildFragmentManager().findFragmentByTag(SetDataOverlay.class.getName()).getView();
        type(data, R.id.setdata_load, "62,5");
        type(data, R.id.setdata_number_reps, "9");
        data.findViewById(R.id.setdata_confirm).performClick();
        MainScreens.settle();

        sets = storedSets(exercise);
        assertEquals(8, sets.get(0).getPlanRepetitions());
        assertEquals(60.0, sets.get(0).getPlanLoad(), 0.001);
        assertEquals(45000, sets.get(0).getPlanSetBreak());
        assertEquals(10, sets.get(1).getPlanRepetitions());
        assertEquals(70.0, sets.get(1).getPlanLoad(), 0.001);
        assertEquals(45000, sets.get(1).getPlanSetBreak());
        Set stored = sets.get(0);
        assertEquals(done.getId(), stored.getId());
        assertEquals(9, stored.getRepetitionCount());
        assertEquals(62.5, stored.getLoad(), 0.001);
        assertTrue(stored.getEndTime() != null);
    }
}
