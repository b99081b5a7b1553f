/*
 * Serves SensorPosition entities through SyncCache with a SensorPositionRequest helper, the
 * injected mapper and ORMLite's object cache on, and adds two lookups of the position belonging to
 * an exercise. Errors in both lookups are reported through ErrorReporter and turned into a null
 * result.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.ExerciseSensorPosition;
import de.bravovia.database.ExerciseSpecification;
import de.bravovia.database.Repetition;
import de.bravovia.database.SensorPosition;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.enums.SensorPositionType;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import app.api.request.model.ResourceRequest;
import app.api.request.model.SensorPositionRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class SensorPositionDao extends SyncCache<SensorPosition> {


    ValueMapper<SensorPosition> sensorPositions;


    public SensorPositionDao(ConnectionSource connectionSource) throws SQLException {
        super(connectionSource, SensorPosition.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }


    @Override
    public ValueMapper<SensorPosition> getCache() {
        return sensorPositions;
    }


    @Override
    protected ResourceRequest createHelper() {
        return new SensorPositionRequest();
    }


    @Override
    protected void initialize(SensorPosition object) {
        // New objects get an empty exerciseSensorPositions foreign collection attached.
        dao.assignEmptyForeignCollection(object, "exerciseSensorPositions");
    }


    /**
     * Queries the ExerciseSensorPosition link table, via the DatabaseHelper singleton, for the row
     * of this specification whose positionType is MAIN and returns its sensor position. A null
     * specification, no matching row or a SQLException all give null. With several MAIN rows no
     * order is set, so queryForFirst takes whichever the database returns first.
     */
    public SensorPosition findMainPosition(ExerciseSpecification mExerciseSpecification) {
        if (mExerciseSpecification != null) {
            QueryBuilder q1 = null;
            try {
                q1 = DatabaseHelper.getInstance().getExerciseSensorPositionDao().getDao().queryBuilder();
                q1.where().eq("exerciseSpecification_id", mExerciseSpecification.getId()).and().
                        eq("positionType", SensorPositionType.MAIN);
                ExerciseSensorPosition sensorPosition = (ExerciseSensorPosition) q1.queryForFirst();
                if (sensorPosition != null) {
                    return sensorPosition.getSensorPosition();
                }
            } catch (SQLException e) {
                ErrorReporter.report(e);
            }
        }
        return null;


    }

    public SensorPosition findPositionForRepetition(Repetition mRepetition) {
        try {

            // A null repetition, set or exercise throws here; the catch reports it and null is
            // returned.
            ExerciseSpecification exerciseSpecification = mRepetition.getSet().getExercise().getExerciseSpecification();
            if (exerciseSpecification != null) {
                // Takes the first entry only; an empty list throws inside the try and also ends in
                // null.
                return exerciseSpecification.getSensorPositions().get(0).getSensorPosition();
            }
        } catch (Exception e) {
            ErrorReporter.report(e);
        }


        return null;
    }
}
