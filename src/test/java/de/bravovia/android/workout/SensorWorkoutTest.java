package de.bravovia.android.workout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.function.Supplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowTextToSpeech;

import app.connection.ServerSyncTest;
import app.connection.SyncJobs;
import app.connection.WithBackend;
import de.bravovia.android.backend.StrengthAppController;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.database.exercise.SetHelper;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import sensor.SensorStandIn;

/**
 * Workouts whose repetitions come from the sensor stand-in over the app's own bluetooth link.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorWorkoutTest extends WithBackend {

    public static final String ADDRESS = "00:11:22:33:44:55";
    public static final String SERIAL = "BRAVOVIA-0000-0000-0000-00000000042";
    SensorStandIn sensor;

    /** The sensor is switched on in range: its end of the RFCOMM link is served by the stand-in. */
    public static SensorStandIn sensorInRange(String firmware, int battery, boolean legacy) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("BRAVOVIA 42");
        // Robolectric gives every RFCOMM socket of the process the same shadow; the stand-in takes its other end.
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(
                UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ShadowBluetoothSocket link = shadowOf(socket);
        SensorStandIn sensor = new SensorStandIn(link.getOutputStreamSink(), link.getInputStreamFeeder(),
                "BRAVOVIA 42", SERIAL, firmware, battery, legacy);
        sensor.start();
        return sensor;
    }

    interface Steps {
        void run() throws Exception;
    }

    /**
     * Runs the user's steps on a thread of their own while this, the main thread, keeps handling
     * the main looper's messages as on a device (Robolectric reports spoken feedback as done there).
     */
    static void drive(Steps steps) throws Exception {
        Throwable[] failure = new Throwable[1];
        Thread user = new Thread(() -> {
            try {
                steps.run();
            } catch (Throwable t) {
                failure[0] = t;
            }
        }, "user");
        user.start();
        TextToSpeech engineBound = null;
        long seen = 0;
        while (user.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The speech engine reports itself ready a moment after the app asked for it.
            TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
            if (tts != null && tts != engineBound) {
                if (seen == 0) {
                    seen = System.currentTimeMillis();
                } else if (System.currentTimeMillis() - seen > 100) {
                    engineBound = tts;
                    seen = 0;
                    shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
                }
            }
            Thread.sleep(5);
        }
        if (failure[0] instanceof Exception) throw (Exception) failure[0];
        if (failure[0] != null) throw (Error) failure[0];
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    @Rule
    public final TestRule switchOff = switchOff(() -> sensor);

    /** After each test: the test's sensor stand-in is switched off and the app's links to it are cut. */
    public static TestRule switchOff(Supplier<SensorStandIn> sensor) {
        return new ExternalResource() {
            @Override
            protected void after() {
                if (sensor.get() != null) sensor.get().close();
                SensorBluetoothController.getInstance().disconnectAll();
            }
        };
    }

    /** The app's state when a free workout starts: the user, the catalogue, the connected sensor. */
    static WorkoutManager2 startFreeWorkout(SensorStandIn[] sensorOut, Workout[] workout) throws Exception {
        return startFreeWorkout(sensorOut, workout, 1L);
    }

    /** As above, with the test catalogue's exercise of the id (3, rope skipping, a cardio exercise, say). */
    static WorkoutManager2 startFreeWorkout(SensorStandIn[] sensorOut, Workout[] workout, long specId)
            throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        // A signed-in user, as after the start screens, and the catalogue from the backend's sync:
        // the exercise and the position the sensor is worn at.
        ServerSyncTest.createTempAccount();
        UserManager.getInstance().loadUser();
        SyncJobs.syncCatalogue();
        ExerciseSpecification catalogued = db.getExerciseSpecificationDao().findById(specId);

        // The app's sensor controller listens before the sensor connects, as on the app's start.
        StrengthAppController controller = StrengthAppController.getInstance();
        SensorBluetoothController sensors = SensorBluetoothController.getInstance();
        SensorStandIn sensor = sensorOut[0] = sensorInRange("1.99_r", 80, false);
        assertTrue(sensors.connect(RuntimeEnvironment.getApplication(), ADDRESS));
        // The status read is the last step of the app's sensor setup.
        await("the sensor to connect", () -> sensors.getConnectedCount() == 1
                && sensors.getValueCache(0).powered);

        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        // FreeModeFragment and ProModeFragment: a free workout with the picked exercise is started.
        builder.reset();
        builder.createWorkout("Free Workout");
        builder.createExercise(catalogued);
        workout[0] = builder.buildWorkout();
        manager.startWorkout(workout[0]);
        manager.setMode(WorkoutMode.FREE);
        // ProModeFragment.onCreate hands itself to the controller as its screen (not shown here).
        controller.setUiController(new ProModeFragment());
        controller.setWorkoutMode(WorkoutMode.FREE);
        Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);
        manager.addSet(exercise);
        await("the exercise to be picked", () -> manager.currentExercise != null);
        return manager;
    }

    @Test
    public void aFreeWorkoutOfTwoSetsOfThreeSensorRepetitionsIsStored() throws Exception {
        SensorStandIn[] sensorOut = new SensorStandIn[1];
        Workout[] workout = new Workout[1];
        drive(() -> {
            WorkoutManager2 manager = startFreeWorkout(sensorOut, workout);
            sensor = sensorOut[0];
            for (int set = 1; set <= 2; set++) {
                // A press on the sensor's key starts the set; holding still starts the tracking.
                // (The set is only looked at once the app has started it: a look at a row being
                // created reloads it.)
                sensor.perform(SensorStandIn.press(), SensorStandIn.holdStill(), SensorStandIn.repetitions(3, 1.5f, 2000));
                await("set " + set + " to be tracked", sensor::isMeasuring);
                await("set " + set + " reps", () -> manager.currentSet.getRepetitionCount() == 3);
                // Another press stops it.
                sensor.perform(SensorStandIn.press());
                await("set " + set + " to stop", () -> SetHelper.isFinished(manager.currentSet) && !sensor.isMeasuring());
            }
            // WorkoutSaveDialog's save finishes the workout.
            manager.selectExerciseIndex(0);
            await("the workout to finish", () -> manager.currentWorkout.isFinished());
        });

        DatabaseHelper db = DatabaseHelper.getInstance();
        db.resetCaches();
        Workout stored = db.getWorkoutDao().findById(workout[0].getId());
        Exercise storedExercise = stored.getPlannedExercises().get(0).getExercises().get(0);
        assertEquals(2, storedExercise.getSets().size());
        for (Set s : storedExercise.getSets()) {
            assertEquals(3, s.getRepetitionCount());
            assertEquals(3, s.getRepetitions().size());
            for (Repetition r : s.getRepetitions()) {
                assertEquals(1.5, r.getRom(), 0.001);
                assertEquals(2000, r.getDuration().intValue());
                assertEquals(0.75, r.getSpeed(), 0.001); // 1.5 rad in 2 s
            }
        }
    }
}
