/*
 * Downloads the exercise catalog and reconciles it with ten local tables, each reached through a
 * SyncCache DAO in the order the constructor adds them. readCache fetches an id/value listing.
 * syncDaos walks the DAOs and stops at the first failure. For each DAO, syncObjects requests only
 * unknown or outdated records, batch-loads them, and deletes ids the listing no longer holds.
 * elementCount adds up across DAOs. The last-update time and catalog flag are written only when
 * every DAO succeeded. updateCallback runs once per DAO; finishCallback runs once at the end.
 */
package app.connection;

import app.net.model.IdValuePair;
import app.api.error.ErrorCode;
import app.api.request.model.ResourceRequest;
import app.net.codec.JsonArray;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.base.SyncCache;
import de.bravovia.database.entity.LocalIdEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * fetch Exercises from the server and write them into memory/db
 *
 */
public class ExerciseSyncTask extends ServerRequestTask
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    private final Runnable updateCallback;
    private final Runnable finishCallback;
    private final List<SyncCache<? extends LocalIdEntity>> daos;
    /**
     * Emptied at the end of each syncDaos run.
     */
    ArrayList<Object> pending = new ArrayList<Object>();
    /**
     * Number of records fetched or deleted in this run. A value above zero marks media as needing
     * download.
     */
    int elementCount;

    public ExerciseSyncTask(Runnable updateCallback, Runnable finishCallback)
    {
        this.updateCallback = updateCallback;
        this.finishCallback = finishCallback;

		// DAOs are synced in this list order and syncing stops at the first one that fails, so
		// later tables stay unchanged after an earlier failure.
		final DatabaseHelper instance = DatabaseHelper.getInstance();
		daos = new ArrayList<SyncCache<? extends LocalIdEntity>>();
		daos.add(instance.getBodySegmentDao());
		daos.add(instance.getExerciseCategoryDao());
		daos.add(instance.getEquipmentDao());
		daos.add(instance.getSubBodySegmentDao());
		daos.add(instance.getMuscleDao());
		daos.add(instance.getExerciseSpecificationDao());
		daos.add(instance.getExerciseEquipmentDao());
		daos.add(instance.getExerciseMuscleDao());
		daos.add(instance.getSensorPositionDao());
		daos.add(instance.getExerciseSensorPositionDao());

        elementCount = 0;
    }

    @Override
    AtomicInteger getCounter()
    {
        return taskCounter;
    }

    @Override
    ErrorCode performWork() throws Exception
    {
        return readCache();
    }

    ErrorCode readCache() throws Exception
    {
        // The result holds one id/value array per DAO key plus a "date" field that becomes the
        // session's last-update time.
        JsonObject request = AccountRequests.getExercises();
        JsonObject response = sendRequest(request);

        ErrorCode errorCode = getErrorCode(response);
        if (errorCode.isSuccess())
        {
            JsonObject result = getResult(response);
            errorCode = syncDaos(result, updateCallback);

            // On any DAO failure the previous last-update time and the catalog update flag are
            // left as they were.
            if (errorCode.isSuccess())
            {
                AppLog.debug("ConnectionGetExercises", "Catalog successfully updated");
                session.setLastUpdate(result.getLong("date"));
                DatabaseHelper.getInstance().setExerciseCatalogUpdateNeeded(false);
            }
        }

        return errorCode;
    }

    @Override
    void onFinished(ErrorCode errorCode)
    {
        if(finishCallback !=null)
        finishCallback.run();
    }

    private ErrorCode syncDaos(JsonObject json, Runnable callback) throws Exception
    {
        long start = System.currentTimeMillis();

        // Starts as a failure code; the first syncObjects call overwrites it, so only an empty DAO
        // list would return it unchanged.
        ErrorCode errorCode = ErrorCode.ERROR_INTERNAL;

        for (SyncCache<? extends LocalIdEntity> dao : daos)
        {
            AppLog.debug("ConnectionGetExercises", "updating: "+dao.getClass().getName());
            errorCode = syncObjects(dao, json, callback);
            if (errorCode.isSuccess() == false)
            {
                AppLog.warning("ConnectionGetExercises", "Failed at dao: " + dao);
                break;
            }
        }

        pending.clear();

        // OR keeps an already-set flag set. For example, with elementCount 0 and the flag true, it
        // stays true.
        session.setMediaNeedDownload(session.isMediaNeedDownload() || elementCount > 0); //make sure flag isn't unset when exercise catalog is up to date

        double duration = (double)(System.currentTimeMillis() - start);
        AppLog.debug("ConnectionGetExercises", "All data (" + elementCount + " elements) written, took " + (duration / 1000) + " secs");

        return errorCode;
    }

    /**
     * Compares the server listing for this DAO's key with local data and fetches, in one request,
     * the ids unknown locally plus those whose stored value is outdated, then loads them in a
     * batch. For example, with 5 listed ids, 1 unknown and 2 outdated, toUpdate holds 3 ids.
     */
    private <V extends LocalIdEntity, T extends SyncCache<V>> ErrorCode syncObjects(final T dao, final JsonObject json, Runnable callback)
            throws Exception
    {
        ErrorCode errorCode = ErrorCode.NO_ERROR;
		try
		{
            final ResourceRequest helper = dao.getHelper();
            String key = helper.getKey();
            JsonArray jsonArray = json.getArray(key);
            final List<IdValuePair> idList = parseIdValuePairs(jsonArray);
            Collection<Long> cascadeObjects = dao.getUnknownIds(extractIds(idList), true, true);
            final List<IdValuePair> objects = dao.getOutdatedIds(idList);
            final List<Long> toUpdate = new ArrayList<Long>(cascadeObjects);
            toUpdate.addAll(extractIds(objects));
            errorCode = ErrorCode.NO_ERROR;
            // When nothing is new or outdated, no second request is sent, but the delete step
            // still runs.
            if (toUpdate.size() > 0)
            {
				JsonObject req = helper.getRequest(toUpdate);
				JsonObject response = sendRequest(req);
				errorCode = getErrorCode(response);

				// Returning here skips the delete step and the element count; the finally block
				// still runs the callback.
				if (errorCode.isSuccess() == false)
                {
					return errorCode;
				}

				JsonObject result = getResult(response);
				jsonArray = result.getArray(key);
				long start = System.currentTimeMillis();
                // The fresh array is written through the DAO's callBatchTasks using a
                // BatchLoadCallable that also gets this task.
                dao.callBatchTasks(new BatchLoadCallable(this, dao, jsonArray));
                AppLog.debug("ConnectionGetExercises", "Processing result for " + helper.getMethod() + " took: " + (System.currentTimeMillis() - start)
                        + " ms");
			}

			// Obsolete ids are local ones that no longer appear in the server listing.
			Collection<Long> sidsToDelete = dao.getObsoleteIds(extractIds(idList));
			for (Long sid : sidsToDelete)
			{
                AppLog.debug(getTaskName(), "Delete " + dao + " sid: " + sid);
				dao.deleteByIds(new ArrayList<Long>(sidsToDelete));
			}
            AppLog.debug(getTaskName(), helper.getMethod() + " total: " + idList.size() + " cascade: " + cascadeObjects.size() + " object: " + objects.size() + " delete: " + sidsToDelete.size());
            // For example, 3 updated and 2 deleted records add 5.
            elementCount += toUpdate.size() + sidsToDelete.size();
        }
        finally
        {
            // Runs once per DAO even on an early return or an exception, so progress callbacks
            // stay in step with the DAO list.
            if(callback != null)
                callback.run();
        }

        return errorCode;
    }

    @Override
    String getTaskName()
    {
        return "ConnectionGetExercises";
    }

}
