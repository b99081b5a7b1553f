/*
 * Exposes exercise equipment as a synced resource through SyncCache with the ORMLite object cache
 * on. createHelper supplies an ExerciseEquipmentRequest, getCache returns the injected value
 * mapper, and initialize leaves entities unchanged.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ExerciseEquipmentRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import de.bravovia.database.ExerciseEquipment;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class ExerciseEquipmentDao extends SyncCache<ExerciseEquipment> {
	public ExerciseEquipmentDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, ExerciseEquipment.class);

		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(ExerciseEquipment t) {
	}

	/**
	 * Package-private so ExerciseEquipmentDaoInjector can assign it; null until injection has run.
	 */
	ValueMapper<ExerciseEquipment> cache;

	@Override
	public ValueMapper<ExerciseEquipment> getCache() {
		return cache;
	}

	@Override
	protected ResourceRequest createHelper() {
		return new ExerciseEquipmentRequest();
	}
}
