/*
 * Keeps a change log beside an entity table. Each entity has at most one log row, found by the
 * entity's local id in the referencedId column, and its type records the pending change. A static
 * LRU cache shared by all instances sits in front of the log table, and addLog, deleteLog,
 * deleteLogs and purgeLogs update it together with the table. insert and updateLogged record a log
 * when shouldLog allows and none exists, while remove reconciles the existing log with a delete.
 */
package de.bravovia.database.dao.base;

import app.sync.ErrorReporter;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.LruObjectCache;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.entity.BaseLog;
import de.bravovia.database.entity.IdEntity;
import de.bravovia.database.enums.LogType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public abstract class LoggedDao<T extends IdEntity, L extends BaseLog<T, ?>>
	extends EntityDao<T> {

    private final static String tag = BaseClientServerDao.class
	    .getSimpleName();
    private static ObjectCache logCache;
    private RuntimeExceptionDao<L, Long> logDao;

    protected abstract L createLog(T reference, LogType type);

    protected abstract boolean shouldLog(T t);

    public LoggedDao(ConnectionSource connectionSource, Class<T> entityClass,
	    Class<L> logEntityClass) throws SQLException {
	super(connectionSource, entityClass);
	Dao<L, Long> logDao1 = DaoManager.createDao(connectionSource,
		logEntityClass);
	logDao = new RuntimeExceptionDao<L, Long>(logDao1);
	// In-memory LRU of up to 10000 logs keyed by referenced entity id, sitting in front of the log
	// table. It is static, so a log written or cleared through one DAO object is seen by the DAO
	// objects a resetCaches left with earlier holders (the workout manager's).
	if (logCache == null)
	    logCache = new LruObjectCache(10000);
	logCache.registerClass(logDao.getDataClass());
    }

    public static ObjectCache getLogCache() {
	return logCache;
    }

    /**
     * Cached by referenced id, the key that getLog, deleteLog and purgeLogs also use.
     */
    void addLog(L log) {
	logDao.create(log);
	logCache.put(logDao.getDataClass(), log.getReferencedId(), log);
    }

    @Override
    public void insert(T entity) {
	super.insert(entity);
	logUpdate(entity);
    }

    /**
     * Here the first log is always UPDATED and an existing log is left alone. BaseClientServerDao
     * overrides this to choose INSERTED for unsynced entities.
     */
    void logUpdate(T entity) {
	if (shouldLog(entity)) {
	    if (getLog(entity) == null) {
		L log = createLog(entity, LogType.UPDATED);
		addLog(log);
	    }
	}
    }

    /**
     * With no log, a DELETED log goes straight to logDao rather than through addLog, so the next
     * getLog loads it from the table. An INSERTED log cancels out and is removed. An UPDATED log
     * is replaced by DELETED.
     */
    public int remove(T entity) {
	if (entity == null) {
	    return 0;
	}
	L dbLog = getLog(entity);
	if (dbLog == null) {
	    logDao.create(createLog(entity, LogType.DELETED));
	} else if (dbLog.getType() == LogType.INSERTED) {
	    deleteLog(dbLog);
	} else if (dbLog.getType() == LogType.UPDATED) {
	    deleteLog(dbLog);
	    L log = createLog(entity, LogType.DELETED);

	    addLog(log);
	}
	return super.delete(entity);
    }

    /**
     * Removes the cache entry first, then every log row for the entity's local id. An SQLException
     * is printed and swallowed.
     */
    public void purgeLogs(T exerciseUnit) {
	if (exerciseUnit == null) {
	    return;
	}
	logCache.remove(logDao.getDataClass(), exerciseUnit.getId());
	try {
	    DeleteBuilder<L, Long> db = logDao.deleteBuilder();
	    db.where().eq("referencedId", exerciseUnit.getId());
	    db.delete();
	} catch (SQLException e) {
	    e.printStackTrace();
	}
    }

    /**
     * Purges the logs and deletes the row without writing a DELETED log, so nothing records this
     * delete.
     */
    public int removeWithLogs(T entity) {
	purgeLogs(entity);
	return dao.delete(entity);
    }

    /**
     * super.insert reaches BaseDao.insert and skips this class's insert override, so no log is
     * written. EntityDao.createEntity, by contrast, goes through the override.
     */
    public T create() {
	T instance = newEntity();
	super.insert(instance);
	initialize(instance);
	return instance;
    }

    /**
     * Zero affected rows means the row is gone. That case is reported to ErrorReporter and no log
     * is written.
     */
    public int updateLogged(T entity) {
	int affected = super.update(entity);
	if (affected > 0) {
	    logUpdate(entity);
	} else {
	    ErrorReporter.report(new IllegalStateException(
		    "Updating deleted Object " + entity.toString()));
	}
	return affected;
    }

    /**
     * Routes every plain update through the logging path. updateUnlogged is the only unlogged
     * route.
     */
    @Override
    public int update(T entity) {
	return updateLogged(entity);
    }

    public int updateUnlogged(T entity) {
	return super.update(entity);
    }

    /**
     * Each logged entity is loaded by id. Logs whose row is missing are reported as errors and
     * skipped, which includes DELETED logs written by remove once their row is deleted.
     */
    public List<T> getLoggedEntities(LogType logType) {

	List<T> entities = new ArrayList<>();
	List<L> logs = getLogs(logType);
	for (L log : logs) {
	    T entity = dao.queryForId(log.getReferencedId());
	    if (entity == null) {
		AppLog.error(
			tag,
			"Could not find data(id according to Log: "
				+ log.getReferencedId()
				+ ") because it was not found in the local database");
	    } else {
		entities.add(entity);
	    }
	}
	return entities;
    }

    void deleteLog(L log) {
	if (log == null) {
	    return;
	}
	logCache.remove(logDao.getDataClass(), log.getReferencedId());
	logDao.delete(log);
    }

    /**
     * Checks the cache, then the table. More than one log for an id breaks the one-log rule and
     * throws after dumping them. A found log is cached but an absent one is not, so misses query
     * the table every call.
     */
    public L getLog(T unit) {
	if (unit == null) {
	    return null;
	}
	L logFromCache = (L) logCache.get(logDao.getDataClass(), unit.getId());
	if (logFromCache != null) {
	    return logFromCache;
	}
	// else take it from db
	List<L> logEntries = logDao.queryForEq("referencedId",
		unit.getId());
	int c = logEntries.size();

	if (c > 1) {
	    AppLog.warning(tag, "Too many (" + c + ") logs for: " + unit.toString()
		    + " Logdump:");
	    for (L logEntry : logEntries) {
		AppLog.warning(tag, logEntry.toString());
	    }
	    throw new RuntimeException("Too many (" + c + ") logs for: "
		    + unit.toString());
	}
	if (c == 0) {
	    return null;
	}
	// Else we found a log
	L log = logEntries.get(0);
	logCache.put(logDao.getDataClass(), log.getReferencedId(), log);
	return log;
    }

    /**
     * Clears the cache entries first, then deletes all the rows in one call.
     */
    public void deleteLogs(List<L> logsToDelete) {

	Class<L> logClass = logDao.getDataClass();
	// Correct Cache if there are Entries for those Logs
	for (L logToDelete : logsToDelete) {
	    logCache.remove(logClass, logToDelete.getReferencedId());
	}
	logDao.delete(logsToDelete);
    }

    /**
     * On SQLException the error is reported and an empty list is returned.
     */
    public List<L> getLogs(LogType logType) {
	List<L> ret = new ArrayList<>();
	QueryBuilder<L, Long> logQb = logDao.queryBuilder();
	try {
	    logQb.where().eq("type", logType);
	    ret = logQb.query();
	} catch (SQLException e) {
	    ErrorReporter.report(e);
	}
	return ret;
    }

}
