/*
 * Persists Address entities through BaseClientServerDao, supplying the Address-specific parts: the
 * injected mapper from getCache, an AddressRequest from newStrategy, AddressLog entries from
 * createLog, and a cacheable flag of true. The generic hooks shouldLog, initialize and createLog
 * cast their argument to Address and forward to typed overloads, so another entity type fails with
 * ClassCastException.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Address;
import de.bravovia.database.AddressLog;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.AddressRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class AddressDao extends BaseClientServerDao {



    ValueMapper<Address> addresses;

	
	public AddressDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Address.class, AddressLog.class);
		// ORMLite's object cache is on, so lookups of an id already loaded return the same
		// instance.
		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}


	@Override
	protected boolean shouldLog(IdEntity object) {
		return isLoggable((Address) object);
	}


	@Override
	public ValueMapper<Address> getCache() {
		return addresses;
	}


	@Override
    protected ObjectRequest newStrategy() {
        return new AddressRequest();
    }


	@Override
	protected void initialize(BaseEntity object) {
		beforeSave((Address) object);
	}


	@Override
	protected BaseLog createLog(IdEntity object, LogType logType) {
		return createLog((Address) object, logType);
	}


	protected AddressLog createLog(Address object, LogType logType) {
		return new AddressLog(object, logType);
	}

	
	protected boolean isLoggable(Address object) {
		// Address changes are never reported as loggable.
		return false;
	}


	protected void beforeSave(Address object) {
        
    }

	@Override
	protected boolean isCacheable() {
		return true;
	}

}
