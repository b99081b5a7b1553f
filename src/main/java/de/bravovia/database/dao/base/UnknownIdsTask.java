/*
 * Queries which of the given ids already have rows, reading only the id column. getUnknownIds then
 * takes this result away from its input set to keep the ids that are not stored.
 */
package de.bravovia.database.dao.base;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;

import de.bravovia.database.entity.LocalIdEntity;

import java.util.Collection;
import java.util.TreeSet;
import java.util.concurrent.Callable;

class UnknownIdsTask implements Callable<Collection<Long>> {
    final SyncCache cache;
    final Collection ids;

    UnknownIdsTask(SyncCache cache, Collection ids) {
        this.cache = cache;
        this.ids = ids;
    }

    // Returns those of the given ids that are already stored.
    @Override
    public Collection<Long> call() throws Exception {
        Collection<Long> unknownIds = new TreeSet<>();
        // Goes through the cache's own dao field, so the query runs against the same table as the
        // SyncCache that made the task.
        QueryBuilder<LocalIdEntity, Long> qb = cache.dao.queryBuilder();
        qb.selectColumns("id");
        qb.where().in("id", this.ids);
        CloseableIterator<LocalIdEntity> iterator = qb.iterator();
        try {
            while (iterator.hasNext()) {
                unknownIds.add(iterator.nextThrow().getId());
            }
        } finally {
            iterator.closeQuietly();
        }
        return unknownIds;
    }
}
