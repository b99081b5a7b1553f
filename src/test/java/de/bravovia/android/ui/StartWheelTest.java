package de.bravovia.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.connection.WithBackend;
import de.bravovia.android.R;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.database.Exercise;
import de.bravovia.database.Set;

/**
 * The start wheel of a free workout: a tap counts down aloud and starts the set, a second tap stops it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWheelTest extends WithBackend {

    @Test
    public void aTapCountsDownAloudAndStartsTheSetASecondTapStopsIt() throws Exception {
        FreeModeFragment freeMode = FinishWorkoutTest.openFreeWorkout(MainScreens.open());
        ProModeFragment workout = (ProModeFragment) freeMode.getChildFragmentManager().findFragmentByTag("FreeMode:WorkoutMode");
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);
        // PreferencesFragment: the voice "Text to speech"; the audio commands are on by default.
        workout.settings.setPreference("pref_audio_feedback_engine", "TTS");

        workout.getView().findViewById(R.id.logowheel).performClick();
        // The speech engine comes up; the announcement, 5 to 1 and GO are spoken, then the set starts.
        TextToSpeech engine = null;
        for (long end = System.currentTimeMillis() + 30000; manager.isCurrentSetFinished(); ) {
            assertTrue("the set did not start", System.currentTimeMillis() < end);
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && tts != engine) {
                engine = tts;
                shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // No set is current yet: the workout's start is announced.
        assertEquals(Arrays.asList("The workout starts in", "5", "4", "3", "2", "1", "Go!"),
                shadowOf(engine).getSpokenTextList());
        Set started = manager.getCurrentSet();

        workout.getView().findViewById(R.id.logowheel).performClick();
        MainScreens.settle();
        assertTrue(manager.isCurrentSetFinished());
        List<Set> sets = SetOverlaysTest.storedSets(exercise);
        assertEquals(1, sets.size());
        assertEquals(started.getId(), sets.get(0).getId());
        assertFalse(sets.get(0).getEndTime() == null);
    }
}
