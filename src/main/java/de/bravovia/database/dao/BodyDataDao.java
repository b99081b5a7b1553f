/*
 * Stores body measurements keyed by metric and date, and writes a BodyDataLog entry for changes
 * through the client-server base class. All lookups go through findByMetricInRange: findLatest
 * passes the current time to findByMetricAt, which asks for at most one row dated at or before
 * that time, newest first. SQL errors are reported and become an empty list or null. The
 * constructor runs injection, which fills the value mapper field through BodyDataDaoInjector.
 */
package de.bravovia.database.dao;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.BodyDataRequest;
import app.api.request.model.ObjectRequest;
import app.net.codec.ValueMapper;
import app.sync.ContextHolder;
import app.sync.ErrorReporter;
import de.bravovia.database.BodyData;
import de.bravovia.database.BodyDataLog;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.enums.BodyMetric;
import de.bravovia.database.enums.LogType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class BodyDataDao extends BaseClientServerDao<BodyData, BodyDataLog> {
	public BodyDataDao(ConnectionSource connectionSource)
			throws SQLException {
		super(connectionSource, BodyData.class, BodyDataLog.class);

		// With the ORMLite object cache on, repeated reads of the same id return the same
		// instance.
		getDao().setObjectCache(true);
		ComponentLocator.getComponent(ContextHolder.context).inject(this);
	}

	/**
	 * Casts without a check, so the entity passed in must be a BodyData.
	 */
	protected BaseLog newLog(IdEntity entity, LogType type) {
		return createLog((BodyData) entity, type);
	}

	protected BodyDataLog createLog(BodyData data, LogType type) {
		return new BodyDataLog(data, type);
	}

	public BodyData findLatest(BodyMetric metric) {
		return findByMetricAt(metric, System.currentTimeMillis());
	}

	/**
	 * Searches from 0 up to the timestamp, newest first, with limit 1: rows dated 100, 200 and 300
	 * with timestamp 250 give the row at 200; no row at or before the timestamp gives null.
	 */
	public BodyData findByMetricAt(BodyMetric metric, long timespamp) {
		List<BodyData> result = findByMetricInRange(metric, 0, timespamp, 1L,
				false);

		if (result.size() == 1) {
			BodyData bodyData = result.get(0);
			return bodyData;
		}

		return null;
	}

	/**
	 * Both date bounds are inclusive (ge and le), and a null limit leaves the result count
	 * unbounded.
	 */
	public List<BodyData> findByMetricInRange(BodyMetric metric,
			long timestampMin, long timestampMax, Long limit,
			boolean tsAscending) {
		try {
			QueryBuilder<BodyData, Long> builder = dao.queryBuilder();

			builder.where().eq("metric", metric).and()
					.ge("date", timestampMin).and()
					.le("date", timestampMax);
			// tsAscending false sorts newest first, which findByMetricAt depends on to get the
			// latest row.
			builder.orderBy("date", tsAscending);
			if (limit != null) {
				builder.limit(limit);
			}

			return builder.query();
		} catch (SQLException e) {
			ErrorReporter.report(e);
		}

		// Reached only after a reported SQLException, so callers cannot tell a failure from a
		// range with no rows.
		return new ArrayList<BodyData>();
	}

	@Override
	protected boolean isCacheable() {
		return false;
	}

	@Override
	protected boolean shouldLog(BodyData entity) {
		// isValid returns true here, so every entity is logged unless a subclass overrides it.
		return isValid((BodyData) entity);
	}

	protected boolean isValid(BodyData bodyData) {
		return true;
	}
	
	@Override
	protected void initialize(BodyData entity) {
		// Routes initialization through the onDelete hook, which is empty here, so loaded entities
		// stay unchanged unless a subclass overrides it.
		onDelete((BodyData) entity);
	}

	protected void onDelete(BodyData bodyData) {
	}
	
	@Override
	protected ObjectRequest newStrategy() {
		return new BodyDataRequest();
	}

	/**
	 * Package-private so BodyDataDaoInjector can assign it; it stays null until injection has run.
	 */
	ValueMapper<BodyData> cache;

	@Override
	public ValueMapper<BodyData> getCache() {
		return cache;
	}
}
