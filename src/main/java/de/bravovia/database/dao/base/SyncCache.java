/*
 * Base DAO for entities whose local id equals their remote id, used to reconcile local rows with
 * id and version lists from a sync. Callers can find ids not yet stored, ids to fetch or outdated,
 * and stored ids that are obsolete or to be deleted. Rows are created on demand under a given
 * remote id. The id queries run in UnknownIdsTask and OutdatedEntriesTask. SQL failures come back
 * wrapped in RuntimeException, and timings are logged. The ResourceRequest helper comes from the
 * subclass and is created lazily.
 */
package de.bravovia.database.dao.base;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.support.ConnectionSource;

import app.api.request.model.ResourceRequest;
import app.net.model.IdValuePair;

import de.bravovia.common.log.AppLog;
import de.bravovia.database.entity.BaseEntity;
import de.bravovia.database.entity.LocalIdEntity;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;

public abstract class SyncCache<T extends LocalIdEntity> extends BaseDao<T> {
    private ResourceRequest helper;

    protected abstract ResourceRequest createHelper();

    public SyncCache(ConnectionSource connectionSource, Class<T> clazz) throws SQLException {
        super(connectionSource, clazz);
    }

    // Returns the given ids that are not stored yet, sorted ascending or descending.
    public Collection<Long> getUnknownIds(Collection<Long> ids, boolean asc, boolean startQueryMode) {
        long start = System.currentTimeMillis();
        Collection<Long> unknownIds;
        // The TreeSet removes duplicate ids and fixes the order. For example, ids [5, 3, 5, 9]
        // with 3 already stored give [9, 5] when asc is false.
        if (asc) {
            unknownIds = new TreeSet();
        } else {
            unknownIds = new TreeSet(new ReverseLongComparator2(this));
        }
        unknownIds.addAll(ids);

        Callable<Collection<Long>> task = new UnknownIdsTask(this, ids);

        // Both branches run the same query. With startQueryMode it goes through the DAO's
        // callBatchTasks; otherwise it is called directly and any exception is rethrown as
        // RuntimeException.
        if (startQueryMode) {
            unknownIds.removeAll(this.dao.callBatchTasks(task));
        } else {
            try {
                unknownIds.removeAll(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        AppLog.verbose(getClass().getName(), "getUnknownIds took: " + (System.currentTimeMillis() - start) + " ms");
        return unknownIds;
    }

    public void deleteNotIn(List<Long> ids) {
        DeleteBuilder<T, Long> delete = getDao().deleteBuilder();
        try {
            delete.where().notIn("id", ids);
            delete.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The local id is set to the remote id before insert. initialize then runs on the entity once
     * it is stored.
     */
    public final T create(long remoteId) {
        LocalIdEntity entity = (LocalIdEntity) newEntity();
        entity.setId(remoteId);
        insert((T) entity);
        initialize((T) entity);
        return (T) entity;
    }

    public T getOrCreate(long remoteId) {
        LocalIdEntity object = (LocalIdEntity) findById(remoteId);
        if (object != null) {
            return (T) object;
        }
        return create(remoteId);
    }

    /**
     * Looks up each pair one at a time instead of in a batch. An id is listed when no row exists
     * or the stored version is lower. For example, (7, 3) is fetched when row 7 has version 2, but
     * not when it has version 3.
     */
    public List<Long> getIdsToFetch(List<IdValuePair> requestedVersions) {
        List<Long> ids = new ArrayList();
        for (IdValuePair pair : requestedVersions) {
            BaseEntity entity = (LocalIdEntity) findById(pair.getId());
            if (entity == null || entity.getVersion() < pair.getValue()) {
                ids.add(pair.getId());
            }
        }
        return ids;
    }

    public ResourceRequest getHelper() {
        // Created on the first call and reused after that.
        if (this.helper == null) {
            this.helper = createHelper();
        }
        return this.helper;
    }

    public List<IdValuePair> getOutdatedIds(List<IdValuePair> versions) {
        long start = System.currentTimeMillis();
        List<IdValuePair> result = callBatchTasks(new OutdatedEntriesTask(this, versions));
        AppLog.debug(getClass().getName(), "getOutdatedIds took: " + (System.currentTimeMillis() - start) + " ms");
        return result;
    }

    // Returns stored ids (except 0) that are not in the given list.
    public Collection<Long> getObsoleteIds(List<Long> reqIds) {
        long start = System.currentTimeMillis();
        Collection<Long> obsoleteIds = new TreeSet();
        try {
            QueryBuilder<T, Long> qb = this.dao.queryBuilder();
            qb.selectColumns("id");
            // Only the id column is read. Id 0 is excluded, so a row with that id is never
            // reported as obsolete.
            qb.where().not().in("id", reqIds).and().ne("id", 0);
            CloseableIterator<T> iterator = qb.iterator();
            try {
                while (iterator.hasNext()) {
                    obsoleteIds.add(iterator.nextThrow().getId());
                }
            } finally {
                // Closing the iterator in finally releases the result cursor even when reading a
                // row throws.
                iterator.closeQuietly();
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        AppLog.verbose(getClass().getName(), "getObsoleteIds took: " + (System.currentTimeMillis() - start) + " ms");
        return obsoleteIds;
    }
}
