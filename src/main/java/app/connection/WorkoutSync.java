/*
 * Runs the full sync cycle. It warns about unsaved entities, runs the nested user and schedule
 * syncs, pushes inserts, updates and deletions for five workout-related stores, downloads server
 * updates, and refreshes the exercise catalog when the database asks for it. Only the result of
 * the update download is returned. While objects are pushed, onObjectSynced sends newly inserted,
 * finished, non-template workouts to GoogleFitClient when the session enables it. onPreExecute
 * signals the start to the dispatcher.
 */
package app.connection;

import android.os.Build;

import app.sync.ErrorReporter;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.common.enums.WorkoutUpdateType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.WeakEntityRegistry;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.ExerciseDao;
import de.bravovia.database.dao.PlannedExerciseDao;
import de.bravovia.database.dao.RepetitionDao;
import de.bravovia.database.dao.SetDao;
import de.bravovia.database.dao.WorkoutDao;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WorkoutSync extends BaseSyncTask {
    private static final AtomicInteger counter = new AtomicInteger(0);
    private final WorkoutDao pendingStore;
    private final PlannedExerciseDao historyStore;
    private final ExerciseDao routineStore;
    private final SetDao exerciseStore;
    private final RepetitionDao settingsStore;
    /**
     * Created on the first inserted workout that needs it, then reused for the rest of this task.
     */
    private GoogleFitClient googleFit;
    /**
     * Read once from the session when the task is built; later changes during the run do not
     * affect it.
     */
    private boolean googleFitEnabled = session.isGoogleFitEnabled();
    /**
     * Selects the third syncBatch argument in getServerUpdates: 0 for HISTORY and 1 for any other
     * value.
     */
    private WorkoutUpdateType updateType;

    public WorkoutSync(WorkoutUpdateType updateType) {
        this(updateType, 0);
    }

    WorkoutSync(WorkoutUpdateType updateType, int retry) {
        super(retry);

        this.pendingStore = de.bravovia.database.DatabaseHelper.getInstance().getWorkoutDao();
        this.historyStore = de.bravovia.database.DatabaseHelper.getInstance().getPlannedExerciseDao();
        this.routineStore = de.bravovia.database.DatabaseHelper.getInstance().getExerciseDao();
        this.exerciseStore = de.bravovia.database.DatabaseHelper.getInstance().getSetDao();
        this.settingsStore = de.bravovia.database.DatabaseHelper.getInstance().getRepetitionDao();

        this.updateType = updateType;
    }

    private int deleteAllRemoved() throws IOException, TemporaryConnectionException, JsonException, InterruptedException {
        // Deletion order is workouts, planned exercises, exercises, sets, then repetitions.
        deleteRemoved(pendingStore);
        deleteRemoved(historyStore);
        deleteRemoved(routineStore);
        deleteRemoved(exerciseStore);
        deleteRemoved(settingsStore);
        return 0;
    }

    private int syncAllStores() throws TemporaryConnectionException, IOException, JsonException, InterruptedException {
        // All inserts across the five stores go before any update, and deletions run last.
        syncStoresByType(LogType.INSERTED);
        syncStoresByType(LogType.UPDATED);
        deleteAllRemoved();
        return -1;
    }

    @Override
    void onFinished(ErrorCode errorCode) {
        // Every result reaches the dispatcher. Analytics gets success as a boolean.
        getDispatcher().onTaskResult(errorCode);
        callback.trackSynchronizationResult(errorCode.isSuccess());
    }

    @Override
    AtomicInteger getCounter() {
        return counter;
    }

    @Override
    ErrorCode performWork() throws Exception {

        List<BaseEntity> entries = WeakEntityRegistry.getLiveEntries();
        // Leftover live entities are logged and reported, but the sync still continues.
        if (entries.size() > 0) {
            AppLog.error("ConnectionSyncWithServer", "Unsaved objects before sync!");
            for (BaseEntity entity : entries) {
                AppLog.warning("ConnectionSyncWithServer", entity.toString());
            }
            ErrorReporter.report(new IllegalStateException("Unpersisted changes before sync"));
        }

        long now2 = System.currentTimeMillis();
        ServerRequestTask task = new UserSync();
        task.setParent(this);
        // The result codes of the nested user and schedule syncs are not read, so a failure there
        // neither stops the uploads nor changes the returned code.
        task.doInBackground();

        ServerRequestTask task2 = new ScheduleSync(0);
        task2.setParent(this);
        task2.doInBackground();
        syncAllStores();

        ErrorCode getUpdateResult = getServerUpdates(updateType);
        if (getUpdateResult.isSuccess()) {
            AppLog.debug("ConnectionSyncWithServer", "Get server updates for: " + updateType + " successful");
        } else {
            AppLog.error("ConnectionSyncWithServer", "GetServerUpdates for:" + updateType +
                    " has Error: " + getUpdateResult);
        }
        // The catalog task runs inline only when the database reports that an update is needed,
        // and its result is not read.
        if (DatabaseHelper.getInstance().isExerciseCatalogUpdateNeeded()) {
            AppLog.debug("ConnectionSyncWithServer", "Catalog update needed");
            ServerRequestTask syncCataloTask = new ExerciseSyncTask(null, null);
            syncCataloTask.setParent(this);
            syncCataloTask.doInBackground();
        }
        // Elapsed milliseconds are logged as seconds; for example, 2500 ms prints 2.5 sec.
        double now1 = System.currentTimeMillis() - now2;

        AppLog.debug("ConnectionSyncWithServer", "Sync without cleanup took: " + (now1 / 1000.0) + " sec.");
        return getUpdateResult;
    }

    @Override
    int getRetryLimit() {
        // Android API level 21 and later allow four retries; older releases allow one.
        return Build.VERSION.SDK_INT > 20 ? 4 : 1;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        getDispatcher().onStart();
    }

    private int syncStoresByType(LogType type) throws TemporaryConnectionException {
        syncChanged(pendingStore, type);
        syncChanged(historyStore, type);
        syncChanged(routineStore, type);
        syncChanged(exerciseStore, type);
        syncChanged(settingsStore, type);
        return -1;
    }

    private ErrorCode getServerUpdates(WorkoutUpdateType wtype) throws JsonException, IOException, TemporaryConnectionException, InterruptedException {

        long now = System.currentTimeMillis();

        // The request time is logged in milliseconds, and a failing code is returned before the
        // reply is read.
        JsonObject data =  sendRequest(AccountRequests.getUpdates());
        long took = System.currentTimeMillis() - now;
        AppLog.debug(getTaskName(), "getUpdates took: " + took + " ms");
        ErrorCode result = getErrorCode(data);
        if (!result.isSuccess()) {
            return result;
        }

        JsonObject syncData = getResult(data);
        JsonObject historyJSON = syncData.getObject("history");
        JsonObject workoutsJSON = syncData.getObject("workouts");

        // Both the history and workouts objects go to every syncBatch call. The repetition store
        // is pushed earlier but is not among the stores merged here.
        List<JsonObject> values = Arrays.asList(historyJSON, workoutsJSON);
        boolean isHistory = wtype == WorkoutUpdateType.HISTORY;
        List<ErrorCode> syncResults = new ArrayList<>();
        // The workout store always receives the current retry count. The planned exercise,
        // exercise and set stores are merged only when getRetryCount is 0, so on a nonzero count
        // only workouts are merged.
        syncResults.add(syncBatch(pendingStore,
                getRetryCount(), isHistory ? 0 : 1,
                values));
        if (getRetryCount() == 0) {
            syncResults.add(syncBatch(historyStore,
                    0,
                    isHistory ? 0 : 1,
                    values));

            syncResults.add(syncBatch(routineStore,
                    0, isHistory ? 0 : 1,
                    values));

            syncResults.add(syncBatch(exerciseStore,
                    0,
                    isHistory ? 0 : 1,
                    values));
        }
        return firstError(syncResults);
    }

    @Override
    void onObjectSynced(LogType type, SyncableEntity entity) {
        // Acts only on inserts of a Workout, and only when the session enabled the fitness sync at
        // construction.
        if (googleFitEnabled && type == LogType.INSERTED && entity instanceof Workout) {
            if (googleFit == null) {
                googleFit = GoogleFitClient.Builder.createClient();
            }
            Workout workout = (Workout) entity;
            if (workout.isFinished() && !workout.isTemplate()) {
                AppLog.debug("ConnectionSyncWithServer", "Updating in GoogleFit: " + workout);
                googleFit.saveWorkout(workout);
            } else {
                AppLog.debug("ConnectionSyncWithServer", "Ignoring up-synced workout because not yet finished or template");
            }
        }
    }

    @Override
    String getTaskName() {
        return "ConnectionSyncWithServer";
    }
}
