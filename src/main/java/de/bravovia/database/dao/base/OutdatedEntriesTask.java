/*
 * Filters version pairs down to those whose locally recorded version is behind the requested one.
 * A SyncCache runs this task inside a batch through getOutdatedIds, and each id is looked up with
 * the cache's getVersion.
 */
package de.bravovia.database.dao.base;

import app.net.model.IdValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

class OutdatedEntriesTask implements Callable<List<IdValuePair>> {
    final SyncCache cache;
    final List<IdValuePair> entries;

    OutdatedEntriesTask(SyncCache cache, List<IdValuePair> entries) {
        this.cache = cache;
        this.entries = entries;
    }

    // Keeps entries whose stored version is older than the given one.
    @Override
    public List<IdValuePair> call() throws Exception {
        List<IdValuePair> result = new ArrayList<>();
        for (IdValuePair entry : this.entries) {
            // Pairs with a value of 1 or less are skipped without a lookup, and a null version
            // also drops the pair. For example, value 4 against version 2 is kept, but value 4
            // against version 4 is not.
            if (entry.getValue() > 1) {
                Long remoteVersion = this.cache.getVersion(entry.getId());
                if (!(remoteVersion == null || remoteVersion >= entry.getValue())) {
                    result.add(entry);
                }
            }
        }
        return result;
    }
}
