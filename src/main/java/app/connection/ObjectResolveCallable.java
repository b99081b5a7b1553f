/*
 * Applies one server response to local storage through a client-server dao. When the response's
 * error code is success, objects whose status is 0 are grouped by id. Each one is then merged into
 * an existing entity or created new, and the shared task's counters and progress are updated. The
 * error code is always appended to the caller's result list, and the dao cache is cleaned
 * afterwards.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.api.exception.ApiException;
import app.api.request.model.ResourceRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;
import de.bravovia.common.enums.GetObjectType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.entity.SyncableEntity;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

class ObjectResolveCallable implements Callable<Exception> {

	final BaseSyncTask task;
	final JsonObject response;
	final ResourceRequest helper;
	final BaseClientServerDao dao;
	final GetObjectType type;
	final List results;

	ObjectResolveCallable(final BaseSyncTask task, final JsonObject response, final ResourceRequest helper,
						  final BaseClientServerDao dao,
						  final GetObjectType type, final List results) {
		this.task = task;
		this.response = response;
		this.helper = helper;
		this.dao = dao;
		this.type = type;
		this.results = results;
	}

	@Override
	public Exception call() throws Exception {
		final ErrorCode errorCode = ServerRequestTask.getErrorCode(response);
		if(errorCode.isSuccess()) {
			final JsonArray objects = ServerRequestTask.getResult(response).getArray(helper.getKey());

			// TreeMap orders the entries by ascending id, and a repeated id keeps the last object
			// with status 0; objects with any other status are dropped.
			Map<Long, JsonObject> cleanMap = new TreeMap<>();
			for (int i = 0; i < objects.length(); i++) {
				JsonObject object = objects.getObject(i);
				if(object.getInt("status") == 0){
					cleanMap.put(object.getLong("id"), object);
				}
			}
			for(Map.Entry<Long, JsonObject> objectEntry : cleanMap.entrySet()){
				try {
					final ValueMapper connection = dao.getCache();
					SyncableEntity updatedTopLevelEntity = null;
					// only OBJECT requests are merged into existing entities
					if(type == GetObjectType.OBJECT) {
						final SyncableEntity entity = dao.getByPlatformId(objectEntry.getKey());
						if(entity != null) {
							connection.writeTo(objectEntry.getValue(), entity);
							updatedTopLevelEntity = entity;
							// The update, insert and processed counters are fields of the shared
							// task, so they add up across every callable that uses it.
							task.updateCount++;
						}else {
							updatedTopLevelEntity = (SyncableEntity) connection.fromParams(objectEntry.getValue());
							task.insertCount++;
						}
					}else{
						updatedTopLevelEntity = (SyncableEntity) connection.fromParams(objectEntry.getValue());
						task.insertCount++;
					}
					AppLog.debug(task.getTaskName(), "TopLevelObject: " + updatedTopLevelEntity);
					task.processedCount++;
					task.publishProgress();
				} catch(final ApiException e) {
					// Marking the task started makes later BatchRequestCallable runs send one
					// request per id; the loop then goes on with the next entry instead of
					// aborting.
					task.started = true;
					AppLog.error(task.getTaskName(), "Resolvable Exception: " + e);
					task.callback.onError(e, false);
				}
			}
		}
		// Added on failure too, so every call adds one entry to results; cache cleanup and stats
		// run either way.
		results.add(errorCode);
		dao.cleanCache();
		dao.logStats();
		// Always returns null; the outcome travels through results and the task's counters.
		return null;
	}

}
