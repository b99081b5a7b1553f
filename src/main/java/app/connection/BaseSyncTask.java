/*
 * Uploads local changes and downloads server changes for the entity types handled by subclasses,
 * running the downloads as batches on a small thread pool. syncChanged sends each logged insert or
 * update one at a time, and deleteRemoved sends all logged deletions in one request. syncBatch
 * works out which ids are unknown, outdated or obsolete, then has downloadBatches fetch them in
 * parallel and resolve each result inside the DAO's batch tasks. The counters totalCount and
 * processedCount are shared by these steps and feed publishProgress. The executor lives as long as
 * the task and is shut down when the task finishes or is cancelled.
 */
package app.connection;

import android.os.Build;

import app.api.error.ErrorCode;
import app.api.request.model.ObjectRequest;
import app.api.request.model.ResourceRequest;
import app.net.codec.ValueMapper;
import app.net.model.IdValuePair;
import app.sync.ErrorReporter;
import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import de.bravovia.common.enums.GetObjectType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.dao.base.BaseClientServerDao;
import de.bravovia.database.entity.PlatformLog;
import de.bravovia.database.entity.SyncableEntity;
import de.bravovia.database.enums.LogType;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class BaseSyncTask extends ServerRequestTask {

	int insertCount;
	int updateCount;
	int deleteCount;
	int totalCount;
	int processedCount;

	/**
	 * Number of pool threads, and also the number of permits of each download semaphore.
	 */
	private final int threadCount;
	private ExecutorService executor;

	private int batchSize;
	boolean started = false;

	BaseSyncTask(int batchSize) {
		this.batchSize = batchSize;
		insertCount = 0;
		updateCount = 0;
		deleteCount = 0;
		totalCount = 0;
		processedCount = 0;

		long memory = Runtime.getRuntime().maxMemory();
		long maxMemory = memory / 1024 / 1024;
		AppLog.debug("MaxMemory", "maxMemory=" + maxMemory);
		// A device on SDK 21 or later with 256 MB max heap gets 4 threads; an older SDK, or
		// exactly 128 MB (not above 128), gets 2.
		threadCount = (Build.VERSION.SDK_INT > 20 && maxMemory > 128) ? 4 : 2;
		// Core and maximum sizes are equal, so the pool stays fixed, and any batches beyond the
		// running ones wait in the unbounded queue.
		executor = new ThreadPoolExecutor(threadCount, threadCount, 1000000, TimeUnit.MINUTES, new LinkedBlockingQueue<Runnable>());
	}

	/**
	 * The batch threads end with the task, whether it finished or was cancelled.
	 */
	@Override
	protected void onPostExecute(final ErrorCode error) {
		executor.shutdown();
		super.onPostExecute(error);
	}

	@Override
	protected void onCancelled(final ErrorCode error) {
		executor.shutdown();
		super.onCancelled(error);
	}

	/**
	 * Scans in list order and returns the first non-success code; an empty or all-success list
	 * yields NO_ERROR.
	 */
	static ErrorCode firstError(List<ErrorCode> errors) {
		for (ErrorCode errorCode : errors)
			if (!errorCode.isSuccess())
				return errorCode;
		return ErrorCode.NO_ERROR;
	}

	/**
	 * Progress of the uploads and downloads so far, for the callables that run them.
	 */
	void publishProgress() {
		publishProgress(processedCount, totalCount);
	}

	/**
	 * Returns the batch size given to the constructor, which is separate from getRetryLimit, the
	 * value downloadBatches uses.
	 */
	int getRetryCount() {
		return batchSize;
	}

	/**
	 * @return Number of ids requested per download batch, 0 for no limit.
	 */
	abstract int getRetryLimit();

	<T extends SyncableEntity, L extends PlatformLog<T>> ErrorCode deleteRemoved(BaseClientServerDao<T, L> dao) throws JsonException, IOException, TemporaryConnectionException, InterruptedException {
		// Collects the referenced platform ids of all DELETED logs and sends them in one delete
		// request; with no logs, no request is sent.
		List<L> deleteLogs = dao.getLogs(LogType.DELETED);
		ObjectRequest strategy = dao.getStrategy(GetObjectType.CASCADE);
		List<Long> referenceIds = new ArrayList<>(deleteLogs.size());
		for (L deleteLog : deleteLogs)
			referenceIds.add((Long) deleteLog.getReferencedPlatformID());
		if (!referenceIds.isEmpty()) {
			JsonObject jsonResult = sendRequest(strategy.deleteRequest(referenceIds));
			ErrorCode errorCode = getErrorCode(jsonResult);
			// Logs are removed only when the server reports success, so failed deletions stay
			// logged and are sent again on a later run.
			if (errorCode.isSuccess())
				dao.deleteLogs(deleteLogs);
			return errorCode;
		}
		return ErrorCode.NO_ERROR;
	}

	<T extends SyncableEntity> List<ErrorCode> syncChanged(BaseClientServerDao<T, ? extends PlatformLog<T>> dao, LogType logType) throws TemporaryConnectionException {
		List<ErrorCode> errors = new LinkedList<>();
		List<T> list = dao.getLoggedEntities(logType);
		// The total counts every logged entity, including those skipped below, while
		// processedCount grows only for entities that got a server answer without an exception.
		totalCount += list.size();
		publishProgress(processedCount, totalCount);
		ObjectRequest strategy = dao.getStrategy(GetObjectType.CASCADE);
		ValueMapper valueMapper = dao.getCache();
		for (T entity : list) {
			if (!entity.areDependeciesSynced()) {
				AppLog.warning(getTaskName(), "Dependencies of " + entity + " not yet synced: " + entity.getSyncDependencies());
				continue;
			}
			try {
				// The second argument is true only for INSERTED logs.
				JsonObject objectRequest = strategy.sendRequest(valueMapper.toParams(entity, logType == LogType.INSERTED));
				JsonObject jsonResult = sendRequest(objectRequest);
				ErrorCode errorCode = getErrorCode(jsonResult);
				if (errorCode.isSuccess()) {
					// The server's answer is written back through SendObjectCallable, run inside
					// the DAO's batch tasks.
					SyncableEntity object = (SyncableEntity) dao.callBatchTasks(new SendObjectCallable(this, valueMapper, jsonResult, strategy));
					// A failing hook is reported and swallowed, so the remaining entities are
					// still sent.
					try {
						onObjectSynced(logType, object);
					} catch (Exception ex) {
						ErrorReporter.report(ex);
					}
				} else {
					errors.add(errorCode);
					AppLog.error(getTaskName(), "Error while sending clientUpdate. Error: " + errorCode + " object: " + entity.toString());
				}
				processedCount++;
			} catch (JsonException | IOException e) {
				ErrorReporter.report(e);
				errors.add(ErrorCode.ERROR_INTERNAL);
			} catch (InterruptedException e) {
				e.printStackTrace();
				errors.add(ErrorCode.ERROR_INTERNAL);
				Thread.currentThread().interrupt();
				break;
			}
		}
		return errors;
	}

	/**
	 * Empty hook that subclasses may override; it is called once for each entity the server
	 * accepted.
	 */
	void onObjectSynced(LogType logType, SyncableEntity object) {

	}

	/**
	 * @param limit      Maximum number of unknown objects to download, 0 for no limit
	 * @param cacheIndex Only the entry of batchList at this index is downloaded, null for all entries
	 */
	@SuppressWarnings("unchecked")
	<T extends SyncableEntity> ErrorCode syncBatch(BaseClientServerDao<T, ? extends PlatformLog<T>> dao,
	                                               int limit, Integer cacheIndex, List<JsonObject> batchList) throws JsonException, IOException, TemporaryConnectionException {
		List<ErrorCode> errors = new ArrayList<>();
		ResourceRequest requestStrategy = dao.getStrategy(GetObjectType.CASCADE);

		// totalPairs gathers the ids from every entry of batchList, while batchPairs keeps only
		// the entry at cacheIndex. With three entries and cacheIndex 1, only entry 1 is
		// downloaded, but all three feed the obsolete check.
		List<IdValuePair> totalPairs = new ArrayList<>();
		List<IdValuePair> batchPairs = new ArrayList<>();
		for (int i = 0; i < batchList.size(); i++) {
			JsonArray jsonArray = batchList.get(i).getArray(requestStrategy.getKey());
			List<IdValuePair> idList = parseIdValuePairs(jsonArray);

			totalPairs.addAll(idList);
			if (cacheIndex == null || i == cacheIndex)
				batchPairs.addAll(idList);
		}
		// A limit of 0 asks getUnknownIds for all unknown ids.
		boolean all = limit == 0;

		//Unknown objects, downloaded in cascade
		Collection<Long> platformIds = dao.getUnknownIds(extractIds(batchPairs), all, true);
		totalCount += platformIds.size();

		//Updates of existing objects
		List<IdValuePair> updateIds = dao.getOutdatedIds(batchPairs);
		totalCount += updateIds.size();
		publishProgress(processedCount, totalCount);

		// Unknown ids are downloaded with CASCADE and capped by limit; outdated ids are downloaded
		// with OBJECT and no cap.
		errors.addAll(downloadBatches(dao, platformIds, GetObjectType.CASCADE, limit));
		errors.addAll(downloadBatches(dao, extractIds(updateIds), GetObjectType.OBJECT, 0));

		// Obsolete ids are checked against the ids of all entries, so objects listed only outside
		// cacheIndex are not deleted locally.
		Collection<Long> obsoleteIds = dao.getObsoleteIds(extractIds(totalPairs));
		for (Long platformId : obsoleteIds) {
			AppLog.debug(getTaskName(), "Delete " + dao + " sid: " + platformId);
			T obsolete = dao.getByPlatformId((long) platformId);
			dao.remove(obsolete);
			deleteCount++;
		}
		AppLog.debug(getTaskName(), requestStrategy.getMethod() + " total: " + totalPairs.size() + " cascade: " + platformIds.size() + " object: " + updateIds.size() + " delete: " + obsoleteIds.size());
		return firstError(errors);
	}


	/**
	 * @param type  The GetObjectType used for the download requests
	 * @param limit Only load "limit" number of objects. If 0 is passed, then no limit will be applied.
	 */
	private <T extends SyncableEntity> List<ErrorCode> downloadBatches(BaseClientServerDao<T, ? extends PlatformLog<T>> dao, Collection<Long> ids, GetObjectType type, int limit) throws JsonException, IOException, TemporaryConnectionException {
		List<ErrorCode> errors = new ArrayList<>();
		// Ids per request; 0 means one batch takes all ids.
		int batchSize = getRetryLimit();

		ObjectRequest objectRequest = dao.getStrategy(type);

		// Fair semaphore with threadCount permits, handed to every BatchRequestCallable; the loop
		// below releases one permit after each batch it consumes.
		Semaphore semaphore = new Semaphore(threadCount, true);
		Queue<Future<List<JsonObject>>> futureList = new LinkedList<>();
		Iterator<Long> iterator = ids.iterator();
		int count = 0;
		while (iterator.hasNext()) {
			Collection<Long> strings = new ArrayList<>(batchSize);
			int last = 0;
			// With 25 ids and batch size 10, batches of 10, 10 and 5 are built. With a limit of
			// 15, the batches are 10 and 5, and the next pass builds an empty batch.
			while (iterator.hasNext() && (batchSize == 0 || last < batchSize) && (limit == 0 || count < limit)) {
				strings.add(iterator.next());
				count++;
				last++;
			}
			// An empty batch means the ids or the limit ran out; once the task is cancelled, no
			// further batches are submitted.
			if (strings.isEmpty() || isCancelled())
				break;
			AppLog.debug(getTaskName(), "Downloading batch of: " + strings.size());
			futureList.add(executor.submit(new BatchRequestCallable(this, semaphore, strings, objectRequest)));
		}

		boolean cancel = false;
		//Wait for all batches; after an interruption the remaining ones are cancelled
		while (!futureList.isEmpty()) {
			// Futures are taken in submission order, so results are resolved in the order the ids
			// were batched.
			Future<List<JsonObject>> batchFuture = futureList.poll();

			try {
				if (!cancel) {
					try {
						List<JsonObject> batch = batchFuture.get();
						if (batch != null)
							for (JsonObject result : batch)
								dao.callBatchTasks(new ObjectResolveCallable(this, result, objectRequest, dao, type, errors));
					} finally {
						// The permit is released even when waiting or resolving throws.
						semaphore.release();
					}
				} else {
					// After an interruption, the remaining futures are cancelled without waiting
					// for them.
					batchFuture.cancel(true);
				}
			} catch (InterruptedException ex) {
				batchFuture.cancel(true);
				cancel = true;
				errors.add(ErrorCode.ERROR_INTERNAL);
				Thread.currentThread().interrupt();
			} catch (Exception ex) {
				// Any other failure of one batch is reported (unless the task was cancelled) and
				// recorded as ERROR_INTERNAL, and the loop goes on with the next batch.
				if (!isCancelled())
					ErrorReporter.report(ex);
				errors.add(ErrorCode.ERROR_INTERNAL);
			}
		}
		return errors;
	}
}
