/*
 * Sends detail requests for a collection of ids through a shared sync task, taking a semaphore
 * permit first. Before the task is marked started, all ids go in one request; afterwards each id
 * gets its own request.
 */
package app.connection;

import app.api.request.model.ResourceRequest;
import app.net.codec.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Semaphore;

class BatchRequestCallable implements Callable<List<JsonObject>> {

	final BaseSyncTask task;
	final Semaphore semaphore;
	final Collection ids;
	final ResourceRequest helper;

	BatchRequestCallable(final BaseSyncTask task, final Semaphore semaphore, final Collection ids,
						 final ResourceRequest helper) {
		this.task = task;
		this.semaphore = semaphore;
		this.ids = ids;
		this.helper = helper;
	}

	@Override
	public List<JsonObject> call() throws Exception {
		// A cancelled task yields null instead of a list, and no permit is taken.
		if(task.isCancelled()){
			return null;
		}
		semaphore.acquire();
		if(!task.started){
			return Collections.singletonList(task.sendRequest(helper.getRequest(ids)));
		} else {
			final List<JsonObject> resp = new ArrayList<>();
			// Each element must be a Long; for ids {4, 9} this sends two requests and returns
			// their two responses in that order.
			for(final Object obj : ids){
				resp.add(task.sendRequest(helper.getRequest(Collections.singletonList((Long) obj))));
			}
			return resp;
		}

	}
}
