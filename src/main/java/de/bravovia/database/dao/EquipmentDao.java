/*
 * Exposes equipment as a synced resource through SyncCache with the ORMLite object cache on.
 * createHelper supplies an EquipmentRequest, getCache returns the injected value mapper, and
 * initialize gives each entity an empty exerciseEquipment collection.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.EquipmentRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import de.bravovia.database.Equipment;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class EquipmentDao extends SyncCache<Equipment> {
	public EquipmentDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Equipment.class);

		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(Equipment t) {
		// Without this, exerciseEquipment would stay unset on entities that were never loaded from
		// the database.
		dao.assignEmptyForeignCollection(t, "exerciseEquipment");
	}

	ValueMapper<Equipment> cache;

	@Override
	public ValueMapper<Equipment> getCache() {
		return cache;
	}

	@Override
	protected ResourceRequest createHelper() {
		return new EquipmentRequest();
	}
}
