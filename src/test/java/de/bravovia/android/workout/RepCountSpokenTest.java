package de.bravovia.android.workout;

import static de.bravovia.android.workout.SensorWorkoutTest.await;
import static de.bravovia.android.workout.SensorWorkoutTest.drive;
import static de.bravovia.android.workout.SensorWorkoutTest.startFreeWorkout;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.connection.WithBackend;
import de.bravovia.database.Workout;
import sensor.SensorStandIn;

/**
 * The audio feedback during a sensor set: each counted repetition is spoken, with the coaching
 * the audio feedback picks for it.
 */
@RunWith(RobolectricTestRunner.class)
public class RepCountSpokenTest extends WithBackend {

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    static List<String> spoken() {
        if (ShadowTextToSpeech.getLastTextToSpeechInstance() == null) return new ArrayList<>();
        return new ArrayList<>(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList());
    }

    /** What was spoken since the last set's tracking started ("Go!"). */
    static List<String> spokenInTheSet() {
        List<String> all = spoken();
        return all.subList(all.lastIndexOf("Go!") + 1, all.size());
    }

    static void awaitSpoken(WorkoutManager2 manager, int reps, List<String> expected) throws Exception {
        await(reps + " reps", () -> manager.currentSet.getRepetitionCount() == reps);
        await("the feedback of rep " + reps, () -> spokenInTheSet().size() >= expected.size());
        // Nothing more follows for the rep.
        Thread.sleep(500);
        assertEquals(expected, spokenInTheSet());
    }

    @Test
    public void eachRepetitionOfASensorSetIsCountedAndCoached() throws Exception {
        SensorStandIn[] sensorOut = new SensorStandIn[1];
        drive(() -> {
            WorkoutManager2 manager = startFreeWorkout(sensorOut, new Workout[1]);
            sensor = sensorOut[0];
            // PreferencesFragment: the voice "Text to speech"; the repetition count is on by default.
            manager.observer.setPreference("pref_audio_feedback_engine", "TTS");
            sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(3, 1.5f, 2000));
            await("the set to be tracked", sensor::isMeasuring);
            // In the speed band: the counts alone (praise only follows a correction).
            awaitSpoken(manager, 3, Arrays.asList("1", "2", "3"));

            sensor.perform(SensorStandIn.press());
            await("the set to stop", () -> !sensor.isMeasuring());

            // The next set is too fast (1.5 rad in 0.5 s): the correction comes once, before the count.
            sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(3, 1.5f, 500));
            await("the next set to be tracked", () -> Collections.frequency(spoken(), "Go!") == 2);
            awaitSpoken(manager, 3, Arrays.asList("Slow down.", "1", "2", "3"));
        });
    }
}
