/*
 * Exposes countries as a synced resource through SyncCache: createHelper supplies a
 * CountryRequest, getCache returns the injected value mapper, and initialize does nothing. Unlike
 * the other DAOs shown, this one does not turn on the ORMLite object cache.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.CountryRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import de.bravovia.database.Country;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.di.ComponentLocator;

import java.sql.SQLException;

public class CountryDao extends SyncCache<Country> {
	public CountryDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, Country.class);

		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	@Override
	protected void initialize(Country t) {
	}

    /**
     * Package-private for CountryDaoInjector; null until injection has run.
     */
    ValueMapper<Country> cache;

    @Override
    public ValueMapper<Country> getCache() {
        return cache;
    }

	@Override
	protected ResourceRequest createHelper() {
		return new CountryRequest();
	}
}
