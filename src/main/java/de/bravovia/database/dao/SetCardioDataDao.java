/*
 * Persists the cardio data rows of sets through BaseClientServerDao with a CardioDataRequest
 * strategy, SetCardioDataLog entries, the injected mapper and ORMLite's object cache on. The
 * generic hooks cast to SetCardioData and forward to typed overloads. No row is reported loggable,
 * the DAO reports itself cacheable, and findBySetAndMetric reads the rows of one set for one
 * metric.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Set;
import de.bravovia.database.SetCardioData;
import de.bravovia.database.SetCardioDataLog;
import de.bravovia.database.enums.CardioExerciseMetric;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.CardioDataRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public class SetCardioDataDao extends BaseClientServerDao {

    ValueMapper<SetCardioData> cardioData;

    public SetCardioDataDao(ConnectionSource connectionSource)
            throws SQLException {
        super(connectionSource, SetCardioData.class, SetCardioDataLog.class);
        getDao().setObjectCache(true);
        ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }


    @Override
    protected boolean shouldLog(IdEntity object) {
        return isLoggable((SetCardioData) object);
    }

    @Override
    public ValueMapper<SetCardioData> getCache() {
        return cardioData;
    }


    @Override
    protected ObjectRequest newStrategy() {
        return new CardioDataRequest();
    }


    @Override
    protected void initialize(BaseEntity object) {
        beforeSave((SetCardioData) object);
    }


    @Override
    protected BaseLog createLog(IdEntity object, LogType logType) {
        return createLog((SetCardioData) object, logType);
    }


    protected SetCardioDataLog createLog(SetCardioData object, LogType logType) {
        return new SetCardioDataLog(object, logType);
    }


    public List<SetCardioData> findBySetAndMetric(Set set, CardioExerciseMetric metric) {
        QueryBuilder<SetCardioData, Long> l;

        l = dao.queryBuilder();
        try {
            // Both conditions must hold: the set foreign key, given as the Set entity, and
            // dataType equal to the metric; a set holding rows of several metrics returns only
            // those of the metric asked for.
            l.where().eq("set_id", set).and().eq("dataType", metric);
            return l.query();
        } catch (SQLException e) {
            // The error is only printed; an immutable empty list comes back, so a failed query
            // looks like a set without data.
            e.printStackTrace();
        }
        return Collections.emptyList();

    }


    protected boolean isLoggable(SetCardioData object) {
        // Cardio data changes are never reported as loggable.
        return false;
    }

    protected void beforeSave(SetCardioData object) {
    }


    @Override
    protected boolean isCacheable() {
        return true;
    }
}
