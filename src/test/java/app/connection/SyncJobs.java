package app.connection;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.api.error.ErrorCode;
import app.api.request.model.ObjectRequest;
import app.net.codec.JsonObject;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;
import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.common.enums.GetObjectType;
import de.bravovia.common.enums.WorkoutMode;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Exercise;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.dao.base.BaseClientServerDao;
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

    /** A free workout with one set, recorded as the free-mode screens drive the manager. */
    public static Workout recordWorkout(String name) throws Exception {
        DatabaseHelper db = DatabaseHelper.getInstance();
        syncCatalogue();
        ExerciseSpecification spec = db.getExerciseSpecificationDao().findById(1L);

        WorkoutManager2 manager = WorkoutManager2.getInstance(null);
        WorkoutManager2.WorkoutBuilder builder = manager.getWorkoutBuilder();
        builder.reset();
        builder.createWorkout(name);
        builder.createExercise(spec);
        Workout workout = builder.buildWorkout();
        manager.startWorkout(workout);
        Exercise exercise = manager.getCurrentWorkout().getPlannedExercises().get(0).getExercises().get(0);
        manager.setMode(WorkoutMode.FREE);
        manager.addSet(exercise);
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        Set set = manager.getCurrentSet();
        manager.stopMode(WorkoutMode.FREE, SetStopReason.USER_APP, 0);
        builder.setSetLoad(set, 60.0);
        builder.setSetCounts(set, 10, 0);
        manager.selectExerciseIndex(0);
        assertTrue(manager.isWorkoutFinished());
        return workout;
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
            public void onSyncDone() {
            }
        };
        ServerConnector.getInstance().addSyncCallback(callback);
        ServerConnector.getInstance().syncWorkouts();
        await(() -> !results.isEmpty());
        ServerConnector.getInstance().removeSyncCallback(callback);
        return results.get(0);
    }

    /** The fields ("o") of the server's copy of a synced object, fetched as the app fetches it. */
    public static JsonObject serverObject(BaseClientServerDao<?, ?> dao, long platformId) throws Exception {
        ObjectRequest fetch = dao.getStrategy(GetObjectType.OBJECT);
        JsonObject[] answer = new JsonObject[1];
        new ServerRequestTask() {
            @Override
            AtomicInteger getCounter() {
                return new AtomicInteger();
            }

            @Override
            String getTaskName() {
                return "fetch";
            }

            @Override
            void onFinished(ErrorCode errorCode) {
            }

            @Override
            ErrorCode performWork() throws Exception {
                answer[0] = getResult(sendRequest(fetch.getRequest(Collections.singleton(platformId))));
                return ErrorCode.NO_ERROR;
            }
        }.performWork();
        return answer[0].getArray(fetch.getKey()).getObject(0).getObject("o");
    }

    /** Runs the main looper until done holds, while the app's tasks work on their threads. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("the task did not finish");
    }
}
