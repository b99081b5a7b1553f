/*
 * Synchronizes the current user's preferences in three gated steps: upload inserted and updated
 * records, send the keys of deleted ones, then download values for the configured key list and
 * drop listed keys the server no longer returns. Upload and download replies are written back
 * through applyPreferences, which publishes the list index of each key whose value changed.
 * onProgressUpdate maps that index back to a key and reloads it in the session.
 */
package app.connection;

import app.net.codec.JsonArray;
import app.net.codec.JsonException;
import app.net.codec.JsonObject;
import app.net.codec.ValueMapper;
import app.api.exception.ApiException;
import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.Preference;
import de.bravovia.database.PreferenceLog;
import de.bravovia.database.User;
import de.bravovia.database.dao.PreferenceDao;
import de.bravovia.database.enums.LogType;
import de.bravovia.server.exceptions.TemporaryConnectionException;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Pushes changed preferences, then deletions, then downloads and reconciles the keys listed in
 * the settings.
 */
public class PrefsSync extends ServerRequestTask {
    private static final String TAG = "ConnectionSyncPrefs";
    private static final AtomicInteger counter = new AtomicInteger(0);
    private final PreferenceDao preferenceStore;
    private final ValueMapper<Preference> converter;
    /**
     * Read from the session once, at construction. Its order defines the progress indices, and the
     * same list is both the download request and the starting set for stale deletion.
     */
    private final List<String> prefKeys;
    private final User currentUser;

    public PrefsSync() {
        preferenceStore = DatabaseHelper.getInstance().getPreferenceDao();
        converter = preferenceStore.getCache();
        currentUser = UserManager.getInstance().loadUser();
        prefKeys = session.getKeys();
    }

    /**
     * Assumes each element carries key.val as a string. An unknown key gets a new record bound to
     * currentUser. Example: a stored "1" with server "1" publishes nothing, while a stored null
     * always counts as changed.
     */
    private void applyPreferences(JsonArray array) throws JsonException, ApiException {
        ValueMapper<Preference> delegate = converter;
        PreferenceDao dao = preferenceStore;

        for (int i = 0; i < array.length(); i++) {
            JsonObject preferenceJSON = array.getObject(i);

            String key = (String) preferenceJSON.getObject("key").get("val");
            Preference record = dao.findByUserAndKey(currentUser, key);
            if (record == null) {
                record = (Preference) dao.create();
                record.setUser(currentUser);
            }
            String previous = record.getValue();
            delegate.writeTo(preferenceJSON, record);

            if (previous == null || !previous.equals(record.getValue())) {
                String logPrefValue = record.getKey() + ": " + record.getValue();
                AppLog.debug(TAG, "Updated pref from Server: " + logPrefValue);
                // indexOf yields -1 for a key outside prefKeys, and onProgressUpdate ignores that
                // value. With keys [a, b, c], a change to b publishes 1.
                publishProgress(prefKeys.indexOf(key));
            }
        }
    }

    private ErrorCode downloadPreferences() throws JsonException, InterruptedException, TemporaryConnectionException, IOException, ApiException {
        JsonObject data = sendRequest(AccountRequests.getPreference(prefKeys));
        ErrorCode result = getErrorCode(data);
        if (result.isSuccess()) {
            JsonObject resultJSON = getResult(data);
            JsonArray array = resultJSON.getArray("pref");
            applyPreferences(array);
            // Runs after applyPreferences. It deletes prefKeys minus the keys present in this
            // reply.
            removeStalePreferences(array);
        }
        return result;
    }

    private ErrorCode deleteRemovedPreferences() throws JsonException, InterruptedException, TemporaryConnectionException, IOException {
        List<PreferenceLog> logs = preferenceStore.getLogs(LogType.DELETED);
        // The TreeSet sorts the ids and drops duplicates when several logs reference the same
        // preference.
        Collection<String> keys = new TreeSet<>();
        for (PreferenceLog log : logs) {
            keys.add(log.getReferencedPlatformID());
        }

        JsonObject result = sendRequest(AccountRequests.deletePreference(keys));
        ErrorCode code = getErrorCode(result);
        if (code.isSuccess()) {
            // Logs are removed only after the server confirms, so a failed request leaves them for
            // the next run.
            preferenceStore.deleteLogs(logs);
        }
        return code;
    }

    private ErrorCode uploadChangedPreferences() throws IOException, TemporaryConnectionException, JsonException, InterruptedException, ApiException {
        // Inserted and updated entities go out in one request, and the reply's pref array is
        // applied back to the local records.
        List<Preference> changed = this.preferenceStore.getLoggedEntities(LogType.INSERTED);
        changed.addAll(this.preferenceStore.getLoggedEntities(LogType.UPDATED));

        JsonArray array = new JsonArray();
        for (Preference pref : changed) {
            array.add(converter.toParams(pref, false));
        }
        JsonObject resultJSON = sendRequest(AccountRequests.savePreference(array));
        ErrorCode code = getErrorCode(resultJSON);

        if (code.isSuccess()) {
            JsonObject resultObj = getResult(resultJSON);
            array = resultObj.getArray("pref");

            applyPreferences(array);
        }
        return code;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int index = values[0];
        if (index != -1) {
            String key = prefKeys.get(index);
            session.reloadPref(key);
        }
    }

    @Override
    AtomicInteger getCounter() {
        return counter;
    }

    @Override
    String getTaskName() {
        return TAG;
    }

    @Override
    ErrorCode performWork() throws Exception {
        // Each step runs only if the previous one succeeded, so a failed upload skips both
        // deletion and download. The first failing code is returned.
        ErrorCode code = uploadChangedPreferences();
        if (code.isSuccess())
            code = deleteRemovedPreferences();

        if (code.isSuccess())
            code = downloadPreferences();
        return code;
    }

    private void removeStalePreferences(JsonArray array) throws JsonException {
        // Example: prefKeys {a, b, c} with reply keys {a, c} deletes b, and an empty reply deletes
        // every listed key.
        Set keysToDelete = new TreeSet(prefKeys);
        Set receivedKeys = new TreeSet();
        for (int i = 0; i < array.length(); i++) {
            JsonObject preference = array.getObject(i);
            receivedKeys.add(preference.getObject("key").get("val"));
        }
        keysToDelete.removeAll(receivedKeys);
        preferenceStore.deleteByKeys(keysToDelete);
    }

    @Override
    void onFinished(ErrorCode result) {
        if (result.isSuccess()) {
            getDispatcher().onPreferencesSynced();
        }
    }

}
