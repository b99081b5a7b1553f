/*
 * Persists Set entities through BaseClientServerDao and routes writes through batched tasks: save
 * forwards to update, which runs a SetUpdateTask inside dao.callBatchTasks, and saveChildren runs
 * a SaveSetChildrenTask the same way, each task getting this DAO and the set. sumCardioCount
 * totals a set's COUNT_DELTA cardio values with a raw SUM query on the SetCardioDataDao, and
 * isLoggable skips sets of standard workouts.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Set;
import de.bravovia.database.SetLog;
import de.bravovia.database.Workout;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.enums.CardioExerciseMetric;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.dao.base.BaseDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.common.log.AppLog;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.request.model.ObjectRequest;
import app.api.request.model.SetRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;
import java.util.Arrays;

public class SetDao extends BaseClientServerDao {

    ValueMapper<Set> sets;

    RepetitionDao repetitionDao;

    public SetDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Set.class, SetLog.class);
        getDao().setObjectCache(true);
        // The RepetitionDao must already be obtainable from the DatabaseHelper singleton while
        // this DAO is being constructed; it is not set by the injector.
        repetitionDao = DatabaseHelper.getInstance().getRepetitionDao();
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    /**
     * Runs SaveSetChildrenTask in one batch and returns that task's int result.
     */
    public  int saveChildren(final Set set) {
        // The task runs inside one ORMLite batch and must return a non-null Integer, since the
        // result is cast and unboxed to int.
        return (Integer) dao.callBatchTasks(new SaveSetChildrenTask(this, set));
    }




    @Override
    public ValueMapper<Set> getCache() {
        return sets;
    }


    @Override
    protected ObjectRequest newStrategy() {
        return new SetRequest();
    }


    /**
     * Not an override; initialize(BaseEntity) reaches it by casting. Attaches empty repetitions
     * and cardioData foreign collections to the new Set.
     */
    protected void initialize(Set object) {
        dao.assignEmptyForeignCollection(object, "repetitions");
        dao.assignEmptyForeignCollection(object, "cardioData");
    }


    @Override
    public int save(SyncableEntity t) {
        // Every save through the base type becomes the batched SetUpdateTask; a non-Set argument
        // fails the cast.
        return update((Set) t);
    }

    public int update(Set set) {
        return (Integer) dao.callBatchTasks(new SetUpdateTask(this, set));
    }


    public double sumCardioCount(Set set) {
        BaseDao cardioDataDao = DatabaseHelper.getInstance().getSetCardioDataDao();

        try {
            QueryBuilder qb = cardioDataDao.getDao().queryBuilder();
            qb.where().eq("set_id", set.getId()).and().
                    eq("dataType", CardioExerciseMetric.COUNT_DELTA);
            // selectRaw replaces the column list, so the statement yields one row holding
            // SUM(value) over the set's COUNT_DELTA rows.
            qb.selectRaw("SUM(value)");

            // queryRaw returns rows as string arrays; the first cell holds the sum as text, e.g.
            // values 2.5 and 3 give a sum parsed to 5.5.
            String[] firstResult = (String[]) cardioDataDao.getDao().queryRaw(qb.prepareStatementString()).getFirstResult();
            AppLog.debug("CardioDataCountSum", Arrays.toString(firstResult));
            // SUM over no matching rows is SQL NULL, giving a null cell, so the method falls
            // through to 0, the same as when an exception such as a null set is reported.
            if (firstResult[0] != null) {
                return Double.parseDouble(firstResult[0]);
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }

        return 0;
    }

    @Override
    protected boolean shouldLog(IdEntity object) {
        return isLoggable((Set) object);

    }

    @Override
    protected void initialize(BaseEntity object) {
        initialize((Set) object);
    }

    @Override
    protected BaseLog createLog(IdEntity object, LogType logType) {
        return createLog((Set) object, logType);
    }

    protected SetLog createLog(Set set, LogType logType) {
        return new SetLog(set, logType);
    }

    /**
     * Sets are logged unless the chain exercise, plannedExercise, workout is complete and the
     * workout's standard type is STANDARD; any null link means the set is logged.
     */
    protected boolean isLoggable(Set object) {
        Exercise exercise = object.getExercise();
        if (exercise != null) {
            PlannedExercise plannedExercise = exercise.getPlannedExercise();
            if (plannedExercise != null) {
                Workout workout = plannedExercise.getWorkout();
                if (workout != null) {
                    // sets of standard workouts are not logged
                    if (workout.getStandardType() == StandardWorkoutType.STANDARD) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    protected boolean isCacheable() {
        return true;
    }
}
