/*
 * Delivers a result code and signals finish and cancel separately.
 */
package app.sync.callbacks;

import app.api.error.ErrorCode;

public interface TaskLifecycleListener {
    void onResultReceived(ErrorCode result);
    void onFinish();
    void onCancel();
}
