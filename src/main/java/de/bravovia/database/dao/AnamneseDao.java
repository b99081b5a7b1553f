/*
 * Persists Anamnese entities through BaseClientServerDao with an AnamneseRequest strategy,
 * AnamneseLog entries and the injected mapper from getCache. shouldLog, initialize and createLog
 * cast their generic argument to Anamnese and forward to typed overloads, so other entity types
 * fail with ClassCastException. Every Anamnese is loggable, while isCacheable reports false.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Anamnese;
import de.bravovia.database.AnamneseLog;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.AnamneseRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class AnamneseDao extends BaseClientServerDao {


    ValueMapper<Anamnese> anamneses;

	
	public AnamneseDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Anamnese.class, AnamneseLog.class);
		// ORMLite's object cache is enabled before injection, so repeated lookups of one id share
		// an instance even though isCacheable returns false.
		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}


	@Override
	protected boolean shouldLog(IdEntity object) {
		return isLoggable((Anamnese) object);
	}


	@Override
	public ValueMapper<Anamnese> getCache() {
		return anamneses;
	}


	@Override
    protected ObjectRequest newStrategy() {
        return new AnamneseRequest();
    }


	@Override
	protected void initialize(BaseEntity object) {
		beforeSave((Anamnese) object);
	}


	@Override
	protected BaseLog createLog(IdEntity object, LogType logType) {
		return createLog((Anamnese) object, logType);
	}


	protected AnamneseLog createLog(Anamnese object, LogType logType) {
		return new AnamneseLog(object, logType);
	}

	
	protected boolean isLoggable(Anamnese object) {
		return true;
	}


	/**
	 * Empty hook run by initialize; anything added here applies to every Anamnese the base
	 * initializes.
	 */
	protected void beforeSave(Anamnese object) {
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

}
