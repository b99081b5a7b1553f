/*
 * Data access for ExerciseSensorPosition rows on top of SyncCache. The constructor enables the
 * ORMLite object cache and then injects the cache field, using the component located from
 * ContextHolder.context. getCache returns that field, and createHelper supplies the
 * sensor-position request object.
 */
package de.bravovia.database.dao;

import app.sync.ContextHolder;
import app.net.codec.ValueMapper;
import app.api.request.model.ExerciseSpecificationSensorPositionRequest;
import app.api.request.model.ResourceRequest;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.ExerciseSensorPosition;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class ExerciseSensorPositionDao extends
	SyncCache<ExerciseSensorPosition> {
    ValueMapper<ExerciseSensorPosition> cache;

    public ExerciseSensorPositionDao(ConnectionSource connectionSource)
	    throws SQLException {
	super(connectionSource, ExerciseSensorPosition.class);
	// With the object cache on, ORMLite returns the same instance for an id for as long as it
	// stays cached.
	getDao().setObjectCache(true);
	ComponentLocator.getComponent(ContextHolder.context).inject(this);
    }

    @Override
    protected ResourceRequest createHelper() {
	return new ExerciseSpecificationSensorPositionRequest();
    }

    @Override
    public ValueMapper<ExerciseSensorPosition> getCache() {
	return cache;
    }

    @Override
    protected void initialize(ExerciseSensorPosition t) {

    }
}
