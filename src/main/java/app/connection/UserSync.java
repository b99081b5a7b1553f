/*
 * Refreshes the signed-in user in a chain of steps: countries sync, user record, profile picture
 * download, anamnese sync and preferences sync. Each nested task runs inline with this task as its
 * parent. A step runs only when the one before it succeeded, and the first failing code is
 * returned. On success the session's pending user-sync flag is cleared. When the task finishes,
 * the dispatcher is told the user changed and a separate exercise sync starts.
 */
package app.connection;

import app.sync.ErrorReporter;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.JsonUtils;
import app.net.codec.ValueMapper;
import app.net.model.IdentityRecord;
import app.api.exception.ApiException;
import app.api.error.ErrorCode;
import app.image.loader.ImageLoader;
import e.a.b.api.AccountRequests;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.User;
import de.bravovia.database.dao.UserDao;

import java.sql.SQLException;
import java.util.concurrent.atomic.AtomicInteger;

public class UserSync extends BaseSyncTask {
    private static final AtomicInteger counter = new AtomicInteger(0);

    private final UserDao userStore;

    public UserSync() {
        // Zero is passed to the base constructor, and getRetryLimit also returns zero.
        super(0);
        userStore = de.bravovia.database.DatabaseHelper.getInstance().getUserDao();
    }

    @Override
    AtomicInteger getCounter() {
        return counter;
    }

    @Override
    ErrorCode performWork() throws Exception {
        ErrorCode result = syncUserData();
        if (result.isSuccess())
            session.setUserSyncPending(false);
        return result;
    }

    @Override
    int getRetryLimit() {
        return 0;
    }

    ErrorCode syncUserData() throws Exception {
        ServerRequestTask task = new ConnectionSyncCountries();
        task.setParent(this);
        // Calling doInBackground directly runs the nested task synchronously on this thread.
        // setParent lets RequestProfiler add that task's requests to this task's list as well.
        ErrorCode result = task.doInBackground();

        if (result.isSuccess()) {
            JsonObject response = sendRequest(AccountRequests.syncUser(true));
            result = getErrorCode(response);
            if (result.isSuccess()) {
                JsonObject data = getResult(response);
                { //parse user
                    parseUser(data);
                    User user = UserManager.getInstance().loadUser();
                    // The picture download does not affect the result; UserSyncCallback notifies
                    // the dispatcher whenever it runs.
                    ImageLoader.getInstance().downloadUserPicture(user, new UserSyncCallback(this));
                }
                ServerRequestTask measurementSync = new AnamneseSync(0);
                measurementSync.setParent(this);
                result = measurementSync.doInBackground();
                if (result.isSuccess()) {
                    ServerRequestTask taskpref = new PrefsSync();
                    taskpref.setParent(this);
                    result = taskpref.doInBackground();
                }
            }
        }

        return result;
    }

    private void parseUser(JsonObject dataJSON) throws SQLException, JsonException, ApiException {
        JsonObject userJSON = dataJSON.getObject("user");

        try {
            User user = UserManager.getInstance().loadUser();

            if (user == null) {
                user = (User) userStore.createEntity();
                AppLog.debug("ConnectionSyncUser", "No user in DB, creating new");
            } else {
                long userId = user.getPlatformID();
                long userpkId = JsonUtils.read(DatabaseHelper.getInstance(), userJSON.getObject("o"), "id", IdentityRecord.class).getPlatformID();
                // Example: a stored id of 42 against a server id of 42 passes, a stored 0 skips
                // the check, and a stored 42 against 7 throws JsonException.
                if (userId != 0 && userId != userpkId) {
                    throw new JsonException("UserIds do not match. JSON: " + userpkId + " DB: " + userId);
                }
            }

            ValueMapper<User> valueMapper1 = userStore.getCache();
            valueMapper1.writeTo(userJSON, user);
            userStore.updateUnlogged(user);

            AppLog.debug("ConnectionSyncUser", "User synced");
        } catch (Exception e) {
            AppLog.warning("ConnectionSyncUser", "Parsing Error with User");
            ErrorReporter.report(e);
            throw e;
        }
    }

    @Override
    String getTaskName() {
        return "ConnectionSyncUser";
    }

    @Override
    void onFinished(ErrorCode result) {
        // Runs regardless of the result, then starts an exercise sync through execute.
        getDispatcher().onUserUpdated();
        new ExerciseSyncTask(null, null).execute();
    }
}
