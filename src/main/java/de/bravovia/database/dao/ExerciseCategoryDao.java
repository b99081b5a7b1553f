/*
 * Exposes exercise categories as a synced resource through SyncCache with the ORMLite object cache
 * on. createHelper supplies an ExerciseCategoryRequest, getCache returns the injected value
 * mapper, and initialize attaches an empty exerciseSpecifications collection to each entity.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ExerciseCategoryRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import de.bravovia.database.ExerciseCategory;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class ExerciseCategoryDao extends SyncCache<ExerciseCategory> {
	public ExerciseCategoryDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ExerciseCategory.class);

		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(ExerciseCategory t) {
		// Lets callers add specifications to a new category without checking the collection for
		// null.
		dao.assignEmptyForeignCollection(t,
				"exerciseSpecifications");
	}

	ValueMapper<ExerciseCategory> cache;

	@Override
	public ValueMapper<ExerciseCategory> getCache() {
		return cache;
	}

	@Override
	protected ResourceRequest createHelper() {
		return new ExerciseCategoryRequest();
	}
}
