/*
 * Maps the object the server returns for a sent entity back into a SyncableEntity with the given
 * value mapper, and logs it when mapping produced one.
 */
package app.connection;

import app.sync.ErrorReporter;
import app.api.request.model.ObjectRequest;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.entity.SyncableEntity;

import java.util.concurrent.Callable;

class SendObjectCallable implements Callable {

	final BaseSyncTask task;
	final ValueMapper connection;
	final JsonObject response;
	final ObjectRequest request;

	SendObjectCallable(final BaseSyncTask task, final ValueMapper connection, final JsonObject response,
					   final ObjectRequest helper) {
		this.task = task;
		this.connection = connection;
		this.response = response;
		request = helper;
	}

	@Override
	public SyncableEntity call() throws Exception {
		SyncableEntity obj = null;
		try {
			final JsonObject obj1 = ServerRequestTask.getResult(response).getObject(request.getKey());
			obj = (SyncableEntity) connection.fromParams(obj1);
			if(obj != null){
				AppLog.debug(task.getTaskName(), "Sent to server: " + obj);
			}
		} catch (JsonException e) {
			ErrorReporter.report(e);
		}
		return obj;
	}
}
