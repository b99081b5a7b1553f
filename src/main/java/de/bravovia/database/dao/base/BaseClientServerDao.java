/*
 * Adds server-sync handling to the logged DAO. Entities carry a platform id, which is 0 while the
 * entity is not yet on the server. Lookups by that id go first to a static ReferenceObjectCache
 * shared by every subclass instance and then to a lazily prepared query. save, insert, refresh and
 * updateUnlogged put cacheable entities with a nonzero platform id into that cache, and
 * deleteWithLogs and deleteLogged take them out. The log rules make an unsynced entity carry an
 * INSERTED log and a synced delete leave a DELETED log. Further helpers compare local ids and
 * versions with lists from the server.
 */
package de.bravovia.database.dao.base;

import app.net.model.IdValuePair;
import app.api.request.model.ObjectRequest;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.ObjectCache;
import com.j256.ormlite.dao.ReferenceObjectCache;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.common.enums.GetObjectType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public abstract class BaseClientServerDao<T extends SyncableEntity, L extends PlatformLog<T>>
	extends LoggedDao<T, L> {

    private static final String TAG = "BaseClientServerDao";
    private PreparedQuery<T> selectByPlatformIdQuery;
    private SelectArg platformIdArg;
    private ObjectRequest objectStrategy;
    private ObjectRequest cascadeStrategy;
    private PreparedQuery<T> versionQuery2;

    public BaseClientServerDao(ConnectionSource connectionSource,
	    Class<T> entityClass, Class<L> logEntityClass) throws SQLException {
	super(connectionSource, entityClass, logEntityClass);

	// The cache is static, so only the first instance creates it, with weak references. Each later
	// instance registers its own data class in the same cache.
	if (cache == null) {
	    cache = new ReferenceObjectCache(true);
	}
	cache.registerClass(dao.getDataClass());
    }

    /**
     * Collects each entity's platform id in order, so that getByPlatformIds can strike the found
     * ids from its argument.
     */
    private List<Long> platformIds(List<T> ret) {
	List<Long> dbIds = new ArrayList<>(ret.size());
	for (T t : ret) {
	    dbIds.add(t.getPlatformID());
	}
	return dbIds;
    }

    /**
     * These fields are static and shared by all subclasses, so logStats reports totals over every
     * such DAO. Only getByPlatformId changes the counters.
     */
    private static ReferenceObjectCache cache;
    private static long cacheHits = 0;
    private static long cacheMisses = 0;
    private static long nullResults = 0;

    private void removeFromCache(T unit) {
	cache.remove(dao.getDataClass(), unit.getPlatformID());
    }

    public static ObjectCache getSharedCache() {
	return cache;
    }

    /**
     * Prepared once per instance. platformIdArg is the reused placeholder whose value
     * getByPlatformId sets before each run.
     */
    private void prepareByPlatformIdQuery() {
	QueryBuilder<T, Long> qb = dao.queryBuilder();
	platformIdArg = new SelectArg();

	try {
	    qb.where().eq("platformID", platformIdArg);
	    selectByPlatformIdQuery = qb.prepare();

	} catch (SQLException e) {
	    throw new RuntimeException(e);
	}
    }

    /**
     * Changes the given collection, which must support iterator removal. Cache hits are removed
     * first, then ids found by the IN query, so on return it holds only ids with no row. Example:
     * ids {1,2,3}, 1 cached and 2 in the table, returns both entities and leaves {3}. Fetched rows
     * are cached without the isCacheable check. On SQLException only the cache hits come back.
     */
    public List<T> getByPlatformIds(Collection<Long> platformIds) {
	List<T> ret = new ArrayList<>(platformIds.size());
	Class<T> dataClass = dao.getDataClass();
	// take cached entities first to reduce the IN statement
	Iterator<Long> origIt = platformIds.iterator();
	while (origIt.hasNext()) {
	    Long platformID = origIt.next();
	    T fromCache = cache.get(dataClass, platformID);
	    if (fromCache != null) {
		ret.add(fromCache);
		origIt.remove();
	    }
	}

	QueryBuilder<T, Long> qb = dao.queryBuilder();

	try {
	    qb.where().in("platformID", platformIds);
	    List<T> units = qb.query();
	    platformIds.removeAll(platformIds(units));

	    for (T unit : units) {
		cache.put(dataClass, unit.getPlatformID(), unit);
	    }

	    ret.addAll(units);

	} catch (SQLException e) {
	    e.printStackTrace();
	}
	return ret;
    }

    /**
     * Logged update. The entity is cached only when a row was actually changed.
     */
    public int save(T item) {
	int affected = super.updateLogged(item);
	if (affected > 0)
	    cacheEntity(item);
	return affected;
    }

    /**
     * super.insert stores the row and calls this class's logUpdate, which writes an INSERTED log
     * while the platform id is 0. cacheEntity then skips such unsynced entities.
     */
    @Override
    public void insert(T item) {
	super.insert(item);
	cacheEntity(item);
    }

    /**
     * Inserts and caches like insert, then deletes every log for the entity's local id, so the
     * insert leaves no pending change behind.
     */
    public void insertSilentlyAndCache(T item) {
	insert(item);
	purgeLogs(item);
    }

    /**
     * BaseDao.refresh reloads the row and fills the ORMLite cache. The entity is then also put
     * into the shared platform-id cache.
     */
    @Override
    public void refresh(T item) {
	super.refresh(item);
	cacheEntity(item);
    }

    /**
     * Purges all logs instead of writing a DELETED log, so this delete is never recorded as a
     * pending change.
     */
    public int deleteWithLogs(T t) {
	removeFromCache(t);
	return super.removeWithLogs(t);
    }

    /**
     * Overrides LoggedDao.logUpdate, which insert and updateLogged call. A log is created only if
     * none exists, so an existing INSERTED log stays INSERTED through later updates.
     */
    void logUpdate(T t) {
	if (shouldLog(t)) {
	    L log = getLog(t);
	    if (log == null) {
		if (t.getPlatformID() == 0) {
		    // Override Updated Log with Inserted if unsynced
		    L l = createLog(t, LogType.INSERTED);
		    addLog(l);
		} else {
		    L l = createLog(t, LogType.UPDATED);
		    addLog(l);
		}
	    }
	}
    }

    /**
     * The shared cache is keyed by platform id, so null, non-cacheable and unsynced entities are
     * skipped. The lookup uses the entity's runtime class and the put uses the DAO's data class.
     * An existing entry is never replaced here.
     */
    private void cacheEntity(T t) {
	if (t == null)
	    return;
	if (!isCacheable())
	    return;
	long platformId = t.getPlatformID();
	if (platformId == 0) {
	    return;
	}
	Class<? extends SyncableEntity> clazz = t.getClass();
	T foo = (T) cache.get(clazz, platformId);

	if (foo == null) {
	    cache.put(dao.getDataClass(), platformId, t);
	}
    }

    protected abstract boolean isCacheable();

    /**
     * Example: 30 hits, 10 misses and 10 nulls give HitRate 30/40 = 0.75 and NullRatio 10/50 =
     * 0.2. With no lookups at all, both divisions are 0/0 and print NaN.
     */
    public void logStats() {
	AppLog.info(TAG, "CacheHits: " + cacheHits + " Misses: " + cacheMisses
		+ " HitRate: " + ((double) cacheHits)
		/ ((double) (cacheHits + cacheMisses)));
	AppLog.info(TAG, "DaoStats: queried null: " + nullResults + " NullRatio: "
		+ ((double) nullResults)
		/ ((double) (nullResults + cacheHits + cacheMisses)));
    }

    /**
     * A cached instance is returned only if it still carries the requested platform id. Otherwise
     * the prepared query runs: more than one row throws, one row counts as a miss and is returned
     * without being cached, and none counts as a null result.
     */
    public T getByPlatformId(long platformId) {

	T fromCache = cache.get(dao.getDataClass(), platformId);
	if (fromCache != null && fromCache.getPlatformID() == platformId) {
	    cacheHits++;
	    return fromCache;
	}

	if (selectByPlatformIdQuery == null) {
	    prepareByPlatformIdQuery();
	}
	platformIdArg.setValue(platformId);
	List<T> results = dao.query(selectByPlatformIdQuery);
	if (results.size() > 1) {
	    throw new RuntimeException("PlatformId " + platformId
		    + " not unique in: " + dao.getClass().getSimpleName());
	}
	if (results.size() == 1) {
	    cacheMisses++;
	    return results.get(0);
	} else {
	    nullResults++;
	    return null;
	}
    }

    /**
     * The version query is prepared on the first call, and the platform id is bound as a string
     * argument. ClientVersionRowMapper turns a NULL version into 0. The method returns null when
     * no row matches or on SQLException.
     */
    public Long getVersionByPlatformId(long platformId) {
	QueryBuilder<T, Long> builder = dao.queryBuilder();
	try {
	    if (versionQuery2 == null) {
		builder.selectColumns("version");
		builder.where().eq("platformID", new SelectArg());
		versionQuery2 = builder.prepare();
	    }
	    GenericRawResults<Long> versionResult = dao.queryRaw(
		    versionQuery2.getStatement(),
		    new ClientVersionRowMapper(this),
		    String.valueOf(platformId));

	    Long v = versionResult.getFirstResult();
	    if (v != null) {
		return v;
	    }
	} catch (java.sql.SQLException e) {
	    e.printStackTrace();
	}
	return null;
    }

    /**
     * Reconciles the delete with any pending log. No log and a nonzero platform id gives a DELETED
     * log. No log and id 0 logs nothing, since the server never had the entity. An INSERTED log is
     * dropped because the insert and the delete cancel out. An UPDATED log becomes DELETED. Any
     * other log type is left unchanged. The row is then deleted straight through the ORMLite DAO.
     */
    public int deleteLogged(T unit) {
	if (unit == null) {
	    return 0;
	}
	// Else We Might have to log this delete
	L dbLog = getLog(unit);
	if (dbLog == null) {
	    // Only Log Delete if Object was on Server (identified by PlatformID
	    // != 0)
	    if (unit.getPlatformID() != 0) {
		L log = createLog(unit, LogType.DELETED);
		addLog(log);
	    }
	} else if (dbLog.getType() == LogType.INSERTED) {
	    deleteLog(dbLog);
	} else if (dbLog.getType() == LogType.UPDATED) {
	    deleteLog(dbLog);
	    L log = createLog(unit, LogType.DELETED);
	    addLog(log);
	}
	removeFromCache(unit);
	return dao.delete(unit);
    }

    /**
     * Removes entries whose weak references the garbage collector has already cleared, for every
     * registered class.
     */
    public void cleanCache() {
	cache.cleanNullReferencesAll();
    }

    /**
     * Like save, this caches the entity only when a row was affected.
     */
    @Override
    public int updateUnlogged(T entity) {
	int affected = super.updateUnlogged(entity);
	if (affected > 0)
	    cacheEntity(entity);
	return affected;
    }

    /**
     * Returns the platform ids stored locally that are not contained in the
     * given list.
     */
    public Collection<Long> getObsoleteIds(List<Long> platformIds) {
	// Platform id 0 is excluded as well, so unsynced rows never count. Example: local {0,5,7,9}
	// and list [5,9] give {7}. Only platformID is selected, so the iterated entities are partly
	// filled. The result is sorted ascending.
	long st = System.currentTimeMillis();

	Set<Long> notKnownIds = new TreeSet<>();
	try {
	    QueryBuilder<T, Long> idQueryBuilder = dao.queryBuilder();
	    idQueryBuilder.selectColumns("platformID");
	    idQueryBuilder.where().not().in("platformID", platformIds).and()
		    .ne("platformID", 0);
	    CloseableIterator<T> it = idQueryBuilder.iterator();
	    try {
		while (it.hasNext()) {
		    T ex = it.nextThrow();
		    notKnownIds.add(ex.getPlatformID());
		}
	    } finally {
		it.closeQuietly();
	    }

	} catch (SQLException e) {
	    throw new RuntimeException(e);
	}

	AppLog.debug(getClass().getName(),
		"getObsoleteIds took: " + (System.currentTimeMillis() - st) + " ms");
	return notKnownIds;
    }

    /**
     * Returns the given ids with no local row, in ascending order when orderByOldestFirst is set
     * and descending otherwise. UnknownIdsCallable finds the known ids, inside one ORMLite batch
     * if useBatch is set. Example: ids {3,4,8} with rows for 8, and descending order, give [4,3].
     */
    public Collection<Long> getUnknownIds(Collection<Long> ids,
	    boolean orderByOldestFirst, boolean useBatch) {
	long st = System.currentTimeMillis();

	Set<Long> execIdsNotKnown;
	if (orderByOldestFirst) {
	    execIdsNotKnown = new TreeSet<>();
	} else {
	    execIdsNotKnown = new TreeSet<>(new ReverseLongComparator(this));
	}
	execIdsNotKnown.addAll(ids);
	Callable<Collection<Long>> callable = new UnknownIdsCallable(this, ids);

	if (useBatch) {
	    Collection<Long> knownPlatformIds = dao.callBatchTasks(callable);
	    execIdsNotKnown.removeAll(knownPlatformIds);
	} else {
	    try {
		Collection<Long> knownPlatformIds = callable.call();
		execIdsNotKnown.removeAll(knownPlatformIds);
	    } catch (Exception e) {
		throw new RuntimeException(e);
	    }
	}

	AppLog.debug(getClass().getName(),
		"getUnknownIds took: " + (System.currentTimeMillis() - st) + " ms");
	return execIdsNotKnown;
    }

    // get Items with a newer Version on the Server
    public List<IdValuePair> getOutdatedIds(List<IdValuePair> valuePairs) {
	long st = System.currentTimeMillis();
	List<IdValuePair> ret;

	// All the per-id version lookups of OutdatedIdsCallable run inside a single callBatchTasks
	// call.
	ret = callBatchTasks(new OutdatedIdsCallable(this, valuePairs));
	AppLog.info(getClass().getName(),
		"getOutdatedIds took: " + (System.currentTimeMillis() - st) + " ms");
	return ret;
    }

    /**
     * Each type gets one request object per DAO instance, built by newStrategy on first use and
     * reused after that. Any type other than CASCADE or OBJECT yields null.
     */
    public ObjectRequest getStrategy(GetObjectType objectType) {
	if (objectType == GetObjectType.CASCADE) {
	    if (cascadeStrategy == null) {
		cascadeStrategy = newStrategy();
		cascadeStrategy.setObjectType(GetObjectType.CASCADE);
	    }
	    return cascadeStrategy;
	} else if (objectType == GetObjectType.OBJECT) {
	    if (objectStrategy == null) {
		objectStrategy = newStrategy();
		objectStrategy.setObjectType(GetObjectType.OBJECT);
	    }
	    return objectStrategy;
	} else {
	    return null;
	}
    }

    protected abstract ObjectRequest newStrategy();

}
