/*
 * Syncs a local store with the server's list of id and version pairs. Local objects whose ids are
 * missing from the list are deleted first. The dao then picks the ids to fetch, and those are
 * requested in one detail request. The returned objects are mapped in a batch, and subclasses see
 * each entity through onObjectLoaded.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.api.request.model.ResourceRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.model.IdValuePair;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.entity.LocalIdEntity;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import java.io.IOException;
import java.util.List;

public abstract class QueryRequestTask<T extends LocalIdEntity> extends ServerRequestTask {

	ErrorCode syncObjects(final SyncCache<T> dao, final JsonObject response) throws JsonException, IOException,
		TemporaryConnectionException, InterruptedException {

		// Stays NO_ERROR when the dao reports nothing to fetch, so no detail request is sent.
		ErrorCode errorCode = ErrorCode.NO_ERROR;
		final ResourceRequest request = dao.getHelper();
		final JsonArray remoteVersions = response.getArray(request.getKey());
		// Each element needs numeric id and v fields, or parsing throws JsonException.
		final List<IdValuePair> pairs = parseIdValuePairs(remoteVersions);
		final List<Long> remoteIds = extractIds(pairs);
		// Deletion runs before fetching, based only on the ids in the list response.
		dao.deleteNotIn(remoteIds);
		List<Long> idsToFetch = dao.getIdsToFetch(pairs);
		if(!idsToFetch.isEmpty()) {
			final JsonObject detailRequest = request.getRequest(idsToFetch);
			final JsonObject detailResponse = sendRequest(detailRequest);
			errorCode = getErrorCode(detailResponse);
			if(errorCode.isSuccess()) {
				// LANGUAGE_NOT_SUPPORTED counts as success here, so results are still loaded after
				// the warning.
				if(errorCode == ErrorCode.LANGUAGE_NOT_SUPPORTED){
					AppLog.warning("AbstractQueryDaoConnection", "Language not supported, defaulting to EN_en");
				}
				final JsonObject result = getResult(detailResponse);
				final ObjectLoadCallable objectLoader = new ObjectLoadCallable(this, dao, result, request);
				dao.callBatchTasks(objectLoader);
			}
		}
		return errorCode;
	}

	/**
	 * Empty hook that subclasses override to receive each entity ObjectLoadCallable maps.
	 */
	void onObjectLoaded(final T entity){}

}
