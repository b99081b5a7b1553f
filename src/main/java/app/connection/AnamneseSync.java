/*
 * Pushes local changes of the anamnese and body-data stores, then pulls the user data from the
 * server and merges it into both. performWork runs inserts, then updates, then deletions through
 * the base-class helpers, and only after that sends the user-data request.
 */
package app.connection;

import app.net.codec.JsonObject;
import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import de.bravovia.database.dao.AnamneseDao;
import de.bravovia.database.dao.BodyDataDao;
import de.bravovia.database.enums.LogType;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

public class AnamneseSync extends BaseSyncTask {
    public static String logTag = "ConnectionSyncAnamnese";
    /**
     * One counter shared by every AnamneseSync instance, handed to the base class through
     * getCounter.
     */
    private static final AtomicInteger counter = new AtomicInteger(0);
    private final BodyDataDao anamneseLogStore;
    private AnamneseDao anamneseStore = de.bravovia.database.DatabaseHelper.getInstance().getAnamneseDao();

    AnamneseSync(int retry) {
        super(retry);

        anamneseLogStore = de.bravovia.database.DatabaseHelper.getInstance().getBodyDataDao();
        
    }

    @Override
    AtomicInteger getCounter() {
        return counter;
    }

    @Override
    int getRetryLimit() {
        return 100;
    }

    @Override
    String getTaskName() {
        return logTag;
    }

    @Override
    ErrorCode performWork() throws Exception {
        // The order is inserts for both stores, then updates for both, then deletions; the results
        // of these pushes are not read here.
        syncChanged(anamneseLogStore, LogType.INSERTED);
        syncChanged(anamneseStore, LogType.INSERTED);
        syncChanged(anamneseLogStore, LogType.UPDATED);
        syncChanged(anamneseStore, LogType.UPDATED);
        deleteRemoved(anamneseStore);
        deleteRemoved(anamneseLogStore);


        // The download runs after the pushes. When its code is not a success, that code is
        // returned unchanged and neither store is touched.
        JsonObject data = sendRequest(AccountRequests.getUserData());
        ErrorCode result = getErrorCode(data);
        if (result.isSuccess()) {
            JsonObject syncData = getResult(data);

            // The same response object is passed to both stores as a one-element list, and
            // firstError combines the two results into the returned code.
            ErrorCode storeResult = syncBatch(anamneseStore, 0,
                    0, Collections.singletonList(syncData));
            ErrorCode logResult = syncBatch(anamneseLogStore, 0,
                    0, Collections.singletonList(syncData));
            result = firstError(Arrays.asList(storeResult, logResult));
        }

        return result;
    }

    @Override
    void onFinished(ErrorCode result) {

    }
}
