/*
 * A start signal plus the result code of a task.
 */
package app.sync.callbacks;

import app.api.error.ErrorCode;

public interface TaskCallback {
    void onTaskStarted();
    void onTaskResult(ErrorCode result);
}
