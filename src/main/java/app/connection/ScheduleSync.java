/*
 * Pushes inserted, updated and deleted schedule records in that order, then fetches the schedule
 * list and merges it into the same store. The download's failing code is returned as is; on
 * success the merge result is returned instead.
 */
package app.connection;

import app.net.codec.JsonObject;
import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import de.bravovia.database.dao.ScheduleDao;
import de.bravovia.database.enums.LogType;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class ScheduleSync extends BaseSyncTask {
    private static final AtomicInteger counter = new AtomicInteger(0);
    private final ScheduleDao scheduleStore;

    ScheduleSync(int retry) {
        super(retry);

        scheduleStore = de.bravovia.database.DatabaseHelper.getInstance().getScheduleDao();
        
    }

    @Override
    AtomicInteger getCounter() {
        return counter;
    }

    @Override
    ErrorCode performWork() throws Exception {
        syncChanged(scheduleStore, LogType.INSERTED);
        syncChanged(scheduleStore, LogType.UPDATED);
        deleteRemoved(scheduleStore);
        JsonObject data = sendRequest(AccountRequests.getScheduleList());
        ErrorCode result = getErrorCode(data);
        if (result.isSuccess()) {
            JsonObject syncData = getResult(data);

            // The whole reply goes in as a one-element list, as in AnamneseSync. The push results
            // above play no part in the returned code.
            result = syncBatch(scheduleStore, 0, 0,
                    Collections.singletonList(syncData));
        }
        return result;
    }

    @Override
    void onFinished(ErrorCode result) {

    }

    @Override
    String getTaskName() {
        return "ConnectionSyncSchedule";
    }

    @Override
    int getRetryLimit() {
        // Allows up to 100 retries, the same limit as AnamneseSync.
        return 100;
    }
}
