/*
 * Separates a login start of a given type from its result code.
 */
package app.sync.callbacks;

import app.api.error.ErrorCode;
import de.bravovia.common.enums.LoginType;

public interface LoginListener {
    void onLogin(LoginType type);
    void onLoginResult(ErrorCode result, LoginType type);
}
