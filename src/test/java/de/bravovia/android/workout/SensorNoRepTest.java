package de.bravovia.android.workout;

import static de.bravovia.android.workout.SensorWorkoutTest.await;
import static de.bravovia.android.workout.SensorWorkoutTest.drive;
import static de.bravovia.android.workout.SensorWorkoutTest.startFreeWorkout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.connection.WithBackend;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.exercise.SetHelper;
import sensor.SensorStandIn;

/**
 * A set whose wearer stops moving is ended by the app itself when "abort on no repetition" is on
 * (its default): after two full repetitions and a rest longer than one and a half repetitions.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorNoRepTest extends WithBackend {

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    @Test
    public void aSetWithoutFurtherRepetitionsIsStoppedAndKeepsItsRepetitions() throws Exception {
        SensorStandIn[] sensorOut = new SensorStandIn[1];
        Workout[] workout = new Workout[1];
        Set[] set = new Set[1];
        drive(() -> {
            WorkoutManager2 manager = startFreeWorkout(sensorOut, workout);
            sensor = sensorOut[0];
            sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(2, 1.5f, 1000),
                    SensorStandIn.giveUp());
            await("the set to be tracked", sensor::isMeasuring);
            set[0] = manager.currentSet;
            // No key press: the app stops the set on its own.
            await("the set to stop", () -> SetHelper.isFinished(set[0]));
            await("the sensor to stop measuring", () -> !sensor.isMeasuring());
        });

        DatabaseHelper db = DatabaseHelper.getInstance();
        db.resetCaches();
        Set stored = (Set) db.getSetDao().findById(set[0].getId());
        assertEquals(SetStopReason.AUTO_NO_REP, stored.getStopReason());
        assertEquals(2, stored.getRepetitionCount());
        assertFalse(sensor.isMeasuring());
    }
}
