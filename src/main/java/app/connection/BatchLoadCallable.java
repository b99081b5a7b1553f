/*
 * Turns a JSON array of server records into local entities and appends them to the owning task's
 * pending list. Each record's "id" selects an existing or new entity from the table, and the
 * table's mapper copies the JSON fields into it.
 */
package app.connection;

import app.net.codec.ValueMapper;
import app.net.codec.JsonArray;
import app.net.codec.JsonObject;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.entity.LocalIdEntity;

import java.util.concurrent.Callable;

class BatchLoadCallable implements Callable<Void> {
	final ExerciseSyncTask owner;
	final SyncCache table;
	final JsonArray records;

	BatchLoadCallable(ExerciseSyncTask owner, SyncCache table, JsonArray records) {
		this.owner = owner;
		this.table = table;
		this.records = records;
	}

	@Override
	public Void call() throws Exception {
		ValueMapper mapper = table.getCache();
		// Capacity is raised once for all records before the loop adds them one by one.
		owner.pending.ensureCapacity(owner.pending.size() + records.length());
		int size = records.length();
		for (int i = 0; i < size; i++) {
			JsonObject jsonObject = (JsonObject) records.get(i);
			long platformId = jsonObject.getLong("id");
			LocalIdEntity entity = table.getOrCreate(platformId);
			mapper.writeTo(jsonObject, entity);
			owner.pending.add(entity);
		}
		return null;
	}
}
