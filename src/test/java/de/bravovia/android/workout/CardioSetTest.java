/*
 * Runs a free workout on catalogue exercise 3, with the sensor performing three repetitions, then
 * checks that the stored set is cardio with a count of 7. The steps run inside drive on a separate
 * thread. One-element arrays carry the sensor and the set back out of the lambda. The sensor field
 * is assigned there too, so the switchOff rule can close it after the test.
 */
package de.bravovia.android.workout;

import static de.bravovia.android.workout.SensorWorkoutTest.await;
import static de.bravovia.android.workout.SensorWorkoutTest.drive;
import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.SetHelper;
import sensor.SensorStandIn;

/**
 * A cardio set whose count comes from the sensor's repetitions.
 */
@RunWith(RobolectricTestRunner.class)
public class CardioSetTest extends WithBackend {

    /**
     * Read by the switchOff rule after the test; it stays null if drive fails before the sensor
     * exists.
     */
    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void aSummedCardioSetCountsTwoStepsARepAndTheStepAfterTheLast() throws Exception {
        // The lambda can only capture effectively final locals, so these arrays are how it hands
        // values back.
        SensorStandIn[] sensorOut = new SensorStandIn[1];
        Set[] set = new Set[1];
        DatabaseHelper db = DatabaseHelper.getInstance();
        drive(() -> {
            // The catalogue's rope skipping counts its steps as a sum.
            WorkoutManager2 manager = SensorWorkoutTest.startFreeWorkout(sensorOut, new Workout[1], 3L);
            sensor = sensorOut[0];
            sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitionsAtPace(3, 1.5f, 500));
            // The set is only read from the manager once tracking has started.
            await("the set to be tracked", sensor::isMeasuring);
            set[0] = manager.currentSet;
            // Three reps count six steps; one average interval after the last the step counter adds one.
            await("the steps to be counted", () -> db.getSetDao().sumCardioCount(set[0]) >= 7);
            sensor.perform(SensorStandIn.press());
            // Both conditions are needed: the set must be marked finished and the sensor must have
            // stopped measuring before the stored row is read.
            await("the set to stop", () -> SetHelper.isFinished(set[0]) && !sensor.isMeasuring());
        });

        // Drops cached objects so that findById reloads the set as it was stored.
        db.resetCaches();
        Set stored = (Set) db.getSetDao().findById(set[0].getId());
        assertEquals(SetExerciseType.CARDIO, stored.getExerciseType());
        // What the set's row shows.
        assertEquals(7, stored.getMetrics().getCardioValue(), 0);
    }
}
