/*
 * Data access for planned exercises on BaseClientServerDao, paired with PlannedExerciseLog rows.
 * Counting and deleting run as task objects inside ORMLite batch mode. Change logs are written
 * only for exercises that do not belong to a STANDARD workout. The generic hooks (initialize,
 * createLog, shouldLog, deleteSyncable) cast their argument to PlannedExercise, so they fail on
 * any other entity type.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.sync.ContextHolder;
import app.api.request.model.ObjectRequest;
import app.api.request.model.PlannedExerciseRequest;
import app.net.codec.ValueMapper;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.PlannedExerciseLog;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.StandardWorkoutType;

import java.sql.SQLException;

public class PlannedExerciseDao extends BaseClientServerDao {

    ValueMapper<PlannedExercise> planCache;

    /**
     * Taken from DatabaseHelper before injection runs, so the helper must already have created its
     * ExerciseDao.
     */
    ExerciseDao exerciseRepo;

    public PlannedExerciseDao(final ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, PlannedExercise.class, PlannedExerciseLog.class);
        getDao().setObjectCache(true);
        this.exerciseRepo = DatabaseHelper.getInstance().getExerciseDao();
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    public int countBatch(final PlannedExercise pe) {
        // callBatchTasks runs the task through ORMLite's batch mode and returns its result, which
        // this method unboxes as the count.
        return (Integer) this.dao.callBatchTasks(new PlannedExerciseCountTask(this, pe));
    }

    @Override
    public ValueMapper<PlannedExercise> getCache() {
        return planCache;
    }

    public int deleteSyncable(final SyncableEntity object) {
        // The cast throws ClassCastException if anything other than a PlannedExercise is passed.
        return deleteBatch((PlannedExercise) object);
    }

    @Override
    protected ObjectRequest newStrategy() {
        return new PlannedExerciseRequest();
    }

    protected void assignForeignCollections(final PlannedExercise object) {
        // Gives the entity an empty exercises collection so it can be filled and iterated before
        // it is saved.
        this.dao.assignEmptyForeignCollection(object, "exercises");
    }

    public int deleteBatch(final PlannedExercise pe) {
        // Runs the delete task in batch mode, so its several statements are grouped into one
        // batch; the task's Integer result is returned.
        return (Integer) this.dao.callBatchTasks(new PlannedExerciseDeleteTask(this, pe));
    }

    @Override
    protected boolean shouldLog(final IdEntity entity) {
        return isStandaloneExercise((PlannedExercise) entity);
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }

    @Override
    protected void initialize(final BaseEntity entity) {
        assignForeignCollections((PlannedExercise) entity);
    }

    @Override
    protected de.bravovia.database.entity.BaseLog createLog(final IdEntity entity, final LogType type) {
        return createLog((PlannedExercise) entity, type);
    }

    protected PlannedExerciseLog createLog(final PlannedExercise entity, final LogType type) {
        return new PlannedExerciseLog(entity, type);
    }

    /**
     * An exercise with no workout counts as standalone. With a workout, it is standalone only when
     * the workout type is not STANDARD, so a STANDARD workout gives false and no log is written.
     */
    protected boolean isStandaloneExercise(final PlannedExercise e) {
        final Workout w = e.getWorkout();
        if (w != null) {
            return w.getStandardType() != StandardWorkoutType.STANDARD;
        }
        return true;
    }
}
