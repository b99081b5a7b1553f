/*
 * Stores SyncResources through EntityDao without a sync mapper or per-object setup; the
 * constructor still runs the located component's inject step after the base setup.
 */
package de.bravovia.database.dao;

import app.net.codec.ValueMapper;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.SyncResources;
import de.bravovia.database.dao.base.EntityDao;
import de.bravovia.database.di.ComponentLocator;
import app.sync.ContextHolder;

import java.sql.SQLException;

public class SyncResourcesDao extends EntityDao<SyncResources> {


	public SyncResourcesDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, SyncResources.class);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}


	@Override
	protected void initialize(SyncResources object) {
	}

	/**
	 * Not synced, so there is no mapper.
	 */
	@Override
	public ValueMapper<SyncResources> getCache() {
		// Callers of getCache must handle null for this entity.
		return null;
	}
}
