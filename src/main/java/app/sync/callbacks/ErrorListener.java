/*
 * Receives an error code together with a message text.
 */
package app.sync.callbacks;

import app.api.error.ErrorCode;

public interface ErrorListener {
    void onError(ErrorCode code, String message);
}
