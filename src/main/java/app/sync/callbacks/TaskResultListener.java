/*
 * Pairs a ServerRequestTask with its result code.
 */
package app.sync.callbacks;

import app.api.error.ErrorCode;
import app.connection.ServerRequestTask;

public interface TaskResultListener {
    void onTaskResult(ServerRequestTask task, ErrorCode result);
}
