/*
 * Data access for ExerciseMuscle rows on top of SyncCache. The constructor switches on the ORMLite
 * object cache, then has the component found through ContextHolder.context inject the cache field
 * that getCache returns. createHelper supplies this entity's request object.
 */
package de.bravovia.database.dao;

import app.sync.ContextHolder;
import app.net.codec.ValueMapper;
import app.api.request.model.ExerciseSpecificationMuscleRequest;
import app.api.request.model.ResourceRequest;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.ExerciseMuscle;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class ExerciseMuscleDao extends SyncCache<ExerciseMuscle> {

	ValueMapper<ExerciseMuscle> cache;

	@Override
	protected ResourceRequest createHelper() {
		return new ExerciseSpecificationMuscleRequest();
	}

	@Override
	public ValueMapper<ExerciseMuscle> getCache() {
		return cache;
	}

	public ExerciseMuscleDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ExerciseMuscle.class);
		getDao().setObjectCache(true);
		// Injection runs only after super(...) returns, so cache is still null if getCache is
		// called from within the superclass constructor.
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(ExerciseMuscle t) {

	}
}
