/*
 * Turns each JSON object in a detail response into an entity and passes it to the query task's
 * onObjectLoaded hook; QueryRequestTask runs it through the dao's callBatchTasks.
 */
package app.connection;

import app.api.request.model.ResourceRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.entity.LocalIdEntity;

import java.util.concurrent.Callable;

class ObjectLoadCallable implements Callable<Void> {

	final QueryRequestTask task;
	final SyncCache dao;
	final JsonObject response;
	final ResourceRequest request;

	ObjectLoadCallable(final QueryRequestTask task, final SyncCache dao, final JsonObject response,
					   final ResourceRequest helper) {
		this.task = task;
		this.dao = dao;
		this.response = response;
		request = helper;
	}

	@Override
	public Void call() throws Exception {
		final ValueMapper connection = dao.getCache();
		// The array is read under the request's key, and the objects are mapped and handed over in
		// array order, one callback per element.
		final JsonArray results = response.getArray(request.getKey());
		for(int i = 0; i < results.length(); i++) {
			final JsonObject obj = results.getObject(i);
			final LocalIdEntity entity = (LocalIdEntity) connection.fromParams(obj);
			task.onObjectLoaded(entity);
		}
		return null;
	}
}
