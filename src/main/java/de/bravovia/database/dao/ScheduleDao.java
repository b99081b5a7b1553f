/*
 * Persists Schedule entities through BaseClientServerDao with a ScheduleRequest strategy,
 * ScheduleLog entries and the injected mapper from getCache. shouldLog, initialize and createLog
 * cast the generic entity to Schedule and forward to typed overloads, so other types throw
 * ClassCastException. Every Schedule is loggable and the DAO reports itself cacheable.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.Schedule;
import de.bravovia.database.ScheduleLog;
import de.bravovia.database.enums.LogType;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import app.sync.ContextHolder;
import app.api.request.model.ObjectRequest;
import app.api.request.model.ScheduleRequest;
import app.net.codec.ValueMapper;

import java.sql.SQLException;

public class ScheduleDao extends BaseClientServerDao {


	ValueMapper<Schedule> schedules;

	
	public ScheduleDao(ConnectionSource connectionSource) throws SQLException {
		super(connectionSource, Schedule.class, ScheduleLog.class);
		// ORMLite's object cache is turned on before injection, so a repeated lookup of a loaded
		// id returns the same instance.
		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}


	@Override
	protected boolean shouldLog(IdEntity object) {
		return isLoggable((Schedule) object);
	}


	@Override
	public ValueMapper<Schedule> getCache() {
		return schedules;
	}


	@Override
	protected ObjectRequest newStrategy() {
		return new ScheduleRequest();
	}


	@Override
	protected void initialize(BaseEntity object) {
		beforeSave((Schedule) object);
	}


	@Override
	protected BaseLog createLog(IdEntity object, LogType logType) {
		return createLog((Schedule) object, logType);
	}


	protected ScheduleLog createLog(Schedule object, LogType logType) {
		return new ScheduleLog(object, logType);
	}

	
	protected boolean isLoggable(Schedule object) {
		return true;
	}


	/**
	 * Empty hook called through initialize for each Schedule the base initializes.
	 */
	protected void beforeSave(Schedule object) {
	}

	@Override
	protected boolean isCacheable() {
		return true;
	}

}
