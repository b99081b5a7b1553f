package app.connection;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.SetStopReason;

/**
 * Steps the server job tests share. Each job has a test class of its own, since the app's
 * singletons keep the context of the test that made them and Robolectric gives every test a new
 * one.
 */
public final class SyncJobs {

    private SyncJobs() {
    }

    /**
     * The test catalogue (test data backend/catalogue.json: two chest exercises of one category, each
     * with a target and a synergist muscle, a range of motion and the chest as sensor position, the
     * bench press with a video; and
     * rope skipping, a cardio exercise counted as a sum, worn at the chest) as the
     * backend stand-in's data, stored by the app's catalogue sync; needs a signed-in user.
     */
    public static void syncCatalogue() throws Exception {
        try (InputStream in = SyncJobs.class.getResourceAsStream("/backend/catalogue.json")) {
            Files.copy(in, new File(ServerSyncTest.files, "data.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ErrorCode result = new ExerciseSyncTask(null, null).performWork();
        assertTrue(result.toString(), result.isSuccess());
        DatabaseHelper.getInstance().resetCaches();
    }

    /**
     * A free workout with one set of the load and reps, recorded as the free-mode screens drive the
     * manager; needs the test catalogue stored (syncCatalogue). The workout as stored.
     */
    public static Workout recordWorkout(String name, double load, int reps) throws Exception {
        ExerciseSpecification spec = DatabaseHelper.getInstance().getExerciseSpecificationDao().findById(1L);
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        builder.reset();
        builder.createWorkout(name);
        builder.createExercise(spec);
        manager.startWorkout(builder.buildWorkout());
        return recordSet(WorkoutMode.FREE, load, reps);
    }

    /** One set of the started workout's first exercise in the given mode, then the workout is finished; the workout as stored. */
    public static Workout recordSet(WorkoutMode mode, double load, int reps) throws Exception {
        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        Workout workout = manager.getCurrentWorkout();
        manager.setMode(mode);
        manager.addSet(workout.getPlannedExercises().get(0).getExercises().get(0));
        manager.stopMode(mode, SetStopReason.USER_APP, 0);
        Set set = manager.getCurrentSet();
        Thread.sleep(20);
        manager.stopMode(mode, SetStopReason.USER_APP, 0);
        manager.getWorkoutBuilder().setSetLoad(set, load);
        manager.getWorkoutBuilder().setSetCounts(set, reps, 0);
        manager.selectExerciseIndex(0);
        assertTrue(manager.isWorkoutFinished());
        DatabaseHelper.getInstance().resetCaches();
        return DatabaseHelper.getInstance().getWorkoutDao().findById(workout.getId());
    }

    /** The sync the screens start, until its result reaches the sync callbacks. */
    public static ErrorCode syncWorkouts() throws InterruptedException {
        List<ErrorCode> results = new CopyOnWriteArrayList<>();
        SyncCallback callback = new SyncCallback() {
            @Override
            public void onSyncResult(ErrorCode result) {
                results.add(result);
            }

            @Override
            public void onSyncStarted() {
            }
        };
        ServerConnector.getInstance().addSyncCallback(callback);
        ServerConnector.getInstance().syncWorkouts();
        MainScreens.waitFor(() -> !results.isEmpty());
        ServerConnector.getInstance().removeSyncCallback(callback);
        return results.get(0);
    }
}
