package app.sync.callbacks;

import app.api.error.ErrorCode;

/**
 * Sync result code and a separate start signal.
 */
public interface SyncCallback {
    void onSyncResult(ErrorCode result);
    void onSyncStarted();
}
