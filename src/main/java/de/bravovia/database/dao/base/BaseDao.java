/*
 * Wraps an ORMLite DAO in a RuntimeExceptionDao, so callers get unchecked exceptions, and
 * registers itself with the DatabaseHelper singleton on construction. insert, refresh and update
 * mark the entity clean once they finish. insert and refresh also place it in the ORMLite object
 * cache when one is set. Subclasses supply initialize and the ValueMapper returned by getCache.
 */
package de.bravovia.database.dao.base;

import app.net.codec.ValueMapper;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.support.ConnectionSource;

import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.entity.BaseEntity;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseDao<T extends BaseEntity> {

    protected RuntimeExceptionDao<T, Long> dao;
    private PreparedQuery<T> versionQuery;
    private Class<T> entityClass;

    public BaseDao(ConnectionSource connectionSource, Class<T> entityClass)
	    throws SQLException {

	this.entityClass = entityClass;
	Dao<T, Long> dao1 = DaoManager.createDao(connectionSource, entityClass);
	this.dao = new RuntimeExceptionDao<T, Long>(dao1);
	DatabaseHelper.getInstance().registerCache(this);
    }

    /**
     * Fewer than 999 ids go out in a single delete. Otherwise the ids are sent in chunks of 500,
     * which keeps each statement's parameter list small. Example: 1200 ids give ceil(2.4) = 3
     * deletes of 500, 500 and 200 ids, and their counts are summed.
     */
    public int deleteByIds(List<Long> ids) {
	if (ids.size() < 999) {
	    return dao.deleteIds(ids);
	} else {
	    int max = 500;
	    int ret = 0;
	    int times = (int) Math.ceil(((double) ids.size()) / ((double) max));
	    for (int i = 0; i < times; i++) {
		ret += dao.deleteIds(ids.subList(i * max,
			Math.min(ids.size(), (i + 1) * max)));
	    }
	    return ret;
	}
    }

    /**
     * After create, the entity is marked clean and, if the DAO has an object cache, stored under
     * its id. Later lookups by that id then return this same instance.
     */
    public void insert(T t) {
	dao.create(t);
	if (t != null) {
	    t.setClean();
	}
	if (dao.getObjectCache() != null) {
	    dao.getObjectCache().put(dao.getDataClass(), t.getId(), t);
	}
    }

    protected abstract void initialize(T t);

    public int delete(T t) {
	return dao.delete(t);
    }

    public void refresh(T t) {
	int found = dao.refresh(t);
	if (t != null) {
	    t.setClean();
	}
	// ORMLite does not cache the objects it makes for foreign fields; loaded here, one becomes
	// its row's cached instance unless there is one, so the DAO hands out that one instance.
	if (found == 1 && dao.getObjectCache() != null && dao.getObjectCache().get(dao.getDataClass(), t.getId()) == null) {
	    dao.getObjectCache().put(dao.getDataClass(), t.getId(), t);
	}
    }

    public RuntimeExceptionDao<T, Long> getDao() {
	return dao;
    }

    public List<T> findAll() {
	return dao.queryForAll();
    }

    public Class<T> getEntityClass() {
	return entityClass;
    }

    public int update(T unit) {
	int ret = dao.update(unit);
	if (unit != null) {
	    unit.setClean();
	}
	return ret;
    }

    /**
     * Uses the data class's no-argument constructor, and any failure is rethrown unchecked.
     */
    public final T newEntity() {
	try {
	    return dao.getDataClass().newInstance();
	} catch (Exception e) {
	    throw new RuntimeException(e);
	}
    }

    public long count() {
	return dao.countOf();
    }

    public T findById(long primaryKey) {
	return dao.queryForId(primaryKey);
    }

    /**
     * Keyed by local id. The query is prepared once, a NULL version reads as 0 through
     * VersionRowMapper, and null is returned when no row matches or an SQLException occurs.
     */
    public Long getVersion(long localId) {
	QueryBuilder<T, Long> builder = dao.queryBuilder();
	try {
	    if (versionQuery == null) {
		builder.selectColumns("version");
		builder.where().eq("id", new SelectArg());
		versionQuery = builder.prepare();
	    }
	    GenericRawResults<Long> versionResult = dao.queryRaw(
		    versionQuery.getStatement(), new VersionRowMapper(this),
		    String.valueOf(localId));

	    Long versionD = versionResult.getFirstResult();
	    if (versionD != null) {
		return versionD;
	    }
	} catch (java.sql.SQLException e) {
	    e.printStackTrace();
	}
	return null;
    }

    public boolean existsById(Long id) {
	return dao.idExists(id);
    }

    public <CT2> CT2 callBatchTasks(Callable<CT2> p) {
	return dao.callBatchTasks(p);
    }

    public abstract ValueMapper<T> getCache();
}
