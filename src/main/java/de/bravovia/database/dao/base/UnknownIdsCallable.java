/*
 * Returns the subset of the given platform ids that already have a row in the owner DAO's table.
 * It selects only the platformID column with an IN filter and collects each row's id into a sorted
 * set. The iterator is closed in finally even if reading fails. getUnknownIds subtracts the result
 * from its input.
 */
package de.bravovia.database.dao.base;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.stmt.QueryBuilder;

import de.bravovia.database.entity.SyncableEntity;

import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.Callable;

class UnknownIdsCallable implements Callable<Collection<Long>> {
    final BaseClientServerDao owner;
    final Collection ids;

    UnknownIdsCallable(BaseClientServerDao owner, Collection costIds) {
	this.owner = owner;
	this.ids = costIds;
    }

    @Override
    public Collection<Long> call() throws Exception {
	Set<Long> knownIds = new TreeSet<Long>();

	QueryBuilder idQueryBuilder = owner.dao.queryBuilder();
	idQueryBuilder.selectColumns("platformID");
	idQueryBuilder.where().in("platformID", ids);
	CloseableIterator it = idQueryBuilder.iterator();
	try {
	    while (it.hasNext()) {
		SyncableEntity ex = (SyncableEntity) it.nextThrow();
		knownIds.add(ex.getPlatformID());
	    }
	} finally {
	    it.closeQuietly();
	}

	return knownIds;
    }
}
