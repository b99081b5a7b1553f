package de.bravovia.android.workout;

import static de.bravovia.android.workout.SensorWorkoutTest.ADDRESS;
import static de.bravovia.android.workout.SensorWorkoutTest.await;
import static de.bravovia.android.workout.SensorWorkoutTest.drive;
import static de.bravovia.android.workout.SensorWorkoutTest.sensorInRange;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.connection.ServerSyncTest;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.sensor.LedEffect;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;
import de.bravovia.database.exercise.SetHelper;
import sensor.SensorStandIn;

/**
 * A routine workout follows its template: each planned set ends by itself when its planned
 * repetitions are reached, the break between the sets counts down on the sensor's LED, and the
 * next planned exercise follows.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorRoutineTest extends WithBackend {

    SensorStandIn sensor;

    @Rule
    public final TestRule switchOff = SensorWorkoutTest.switchOff(() -> sensor);

    /** The off time of the LED's breathing, while it breathes. */
    int breathingOffTime() {
        byte[] led = sensor.getLed();
        if (led[0] != LedEffect.BREATHE.ordinal()) return -1;
        return ByteBuffer.wrap(led).order(ByteOrder.LITTLE_ENDIAN).getShort(1);
    }

    @Test
    public void aRoutineWorkoutFollowsItsTemplateWithABreakCountdownBetweenSets() throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        ServerSyncTest.createTempAccount();
        UserManager.getInstance().loadUser();
        // The test catalogue's bench press and push-up, both worn at the chest.
        SyncJobs.syncCatalogue();
        long press = 1L;
        long fly = 2L;
        Workout[] workout = new Workout[1];
        drive(() -> {
            StrengthAppController controller = StrengthAppController.getInstance();
            SensorBluetoothController sensors = SensorBluetoothController.getInstance();
            sensor = sensorInRange("1.99_r", 80, false);
            assertTrue(sensors.connect(RuntimeEnvironment.getApplication(), ADDRESS));
            await("the sensor to connect", () -> sensors.getConnectedCount() == 1 && sensors.getValueCache(0).powered);

            WorkoutManager2 manager = WorkoutManager2.getInstance(null);
            WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
            // The template editor: two exercises with one planned set of three repetitions each,
            // a break of ten seconds after each set.
            builder.reset();
            builder.createTemplate("Chest Day");
            for (long id : new long[]{press, fly}) {
                builder.createExercise(db.getExerciseSpecificationDao().findById(id));
            }
            Workout template = builder.buildWorkout();
            for (PlannedExercise planned : template.getPlannedExercises()) {
                builder.addSetWithDetails(planned.getExercises().get(0), 1, 3, 40.0, 10000); // as SaveSetClickListener: sets, reps, load, break
            }
            builder.saveWorkout(template);
            builder.reset();
            // RoutineModeFragment: the workout is made from the template and started.
            manager.createWorkoutFromTemplate(template, "Chest Day");
            manager.setMode(WorkoutMode.ROUTINE);
            await("the workout", () -> manager.currentWorkout != null);
            workout[0] = manager.currentWorkout;
            // The previous session's clean-up runs a second after the reset, before the screen opens.
            Thread.sleep(1500);
            controller.setUiController(new ProModeFragment());
            controller.setWorkoutMode(WorkoutMode.ROUTINE);

            for (int i = 0; i < 2; i++) {
                final int exercise = i;
                // A press starts the planned set of the next planned exercise.
                sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(3, 1.5f, 2000));
                await("its set to be tracked", sensor::isMeasuring);
                assertEquals(workout[0].getPlannedExercises().get(exercise), manager.currentExercise.getPlannedExercise());
                Set set = manager.currentSet;
                // The third repetition reaches the plan: the set ends without a press.
                await("the set to end", () -> SetHelper.isFinished(set) && !sensor.isMeasuring());
                assertEquals(SetStopReason.AUTO_REPS_REACHED, set.getStopReason());
                if (exercise == 0) {
                    // The break counts down: the LED breathes faster as it runs out.
                    await("the break", () -> breathingOffTime() > 0);
                    int early = breathingOffTime();
                    Thread.sleep(2500);
                    assertTrue(breathingOffTime() < early);
                }
            }
        });

        db.resetCaches();
        Workout stored = db.getWorkoutDao().findById(workout[0].getId());
        List<PlannedExercise> planned = stored.getPlannedExercises();
        assertEquals(2, planned.size());
        for (int i = 0; i < 2; i++) {
            Exercise exercise = planned.get(i).getExercises().get(0);
            assertEquals(i == 0 ? press : fly, exercise.getExerciseSpecification().getId().longValue());
            assertEquals(1, exercise.getSets().size());
            assertEquals(3, exercise.getSets().get(0).getRepetitionCount());
            // The repetition the sensor had begun when the plan was reached is not kept.
            assertEquals(3, exercise.getSets().get(0).getRepetitions().size());
        }
    }
}
