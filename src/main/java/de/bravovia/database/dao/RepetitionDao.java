/*
 * Persists Repetition entities through BaseClientServerDao with a RepetitionRequest strategy,
 * RepetitionLog entries, the injected mapper and ORMLite's object cache on. The generic hooks cast
 * to Repetition and forward to typed overloads. Whether a change is logged depends on where the
 * repetition sits: isLoggable follows its set, exercise, planned exercise and workout.
 * findBySetColumns offers callers in the package a partial load of a set's repetitions.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Exercise;
import de.bravovia.database.PlannedExercise;
import de.bravovia.database.Repetition;
import de.bravovia.database.RepetitionLog;
import de.bravovia.database.Set;
import de.bravovia.database.Workout;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.enums.StandardWorkoutType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.ObjectRequest;
import app.api.request.model.RepetitionRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class RepetitionDao extends BaseClientServerDao {

    ValueMapper<Repetition> repetitions;

    public RepetitionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, Repetition.class, RepetitionLog.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    @Override
    protected boolean shouldLog(IdEntity object) {
        return isLoggable((Repetition) object);
    }

    @Override
    public ValueMapper<Repetition> getCache() {
        return repetitions;
    }

    @Override
    protected ObjectRequest newStrategy() {
        return new RepetitionRequest();
    }

    @Override
    protected void initialize(BaseEntity object) {
        beforeSave((Repetition) object);
    }

    @Override
    protected BaseLog createLog(IdEntity object, LogType logType) {
        return createLog((Repetition) object, logType);
    }


    protected RepetitionLog createLog(Repetition repetition, LogType logType) {
        return new RepetitionLog(repetition, logType);
    }

    /**
     * A null at any link of set, exercise, plannedExercise or workout stops the walk and the
     * repetition is logged; only a complete chain ending in a workout of standard type STANDARD
     * returns false. For example, a repetition whose set has no exercise yet is logged.
     */
    protected boolean isLoggable(Repetition object) {
        Set set = object.getSet();
        if (set != null) {
            Exercise exercise = set.getExercise();
            if (exercise != null) {
                PlannedExercise plannedExercise = exercise.getPlannedExercise();
                if (plannedExercise != null) {
                    Workout workout = plannedExercise.getWorkout();
                    if (workout != null) {
                        // repetitions of standard workouts are not logged
                        if (workout.getStandardType() == StandardWorkoutType.STANDARD) {
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    protected void beforeSave(Repetition object) {
    }


    /**
     * Loads the repetitions of a set with only the given columns filled.
     *
     * @param columns Columns to get
     * @return the repetitions, or an empty list on error
     */
    List<Repetition> findBySetColumns(Set set, String... columns) {
        QueryBuilder<Repetition, Long> qb = dao.queryBuilder();
        // Only the listed columns are selected, so fields outside the list are left unfilled in
        // the returned objects.
        qb.selectColumns(columns);
        try {
            // Passing the Set entity makes ORMLite compare set_id with that set's id.
            qb.where().eq("set_id", set);
            return qb.query();
        } catch (SQLException e) {
            // The error is only printed; callers receive an immutable empty list, the same as for
            // a set with no repetitions.
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    @Override
    protected boolean isCacheable() {
        return false;
    }
}
