package app.sync.callbacks;

import app.api.error.ErrorCode;

/**
 * Sync result code and a separate done signal.
 */
public interface SyncCallback {
    void onSyncResult(ErrorCode result);
    void onSyncDone();
}
