/*
 * Creates a temporary account on the server with no user details, stores only the returned user
 * id, session token and device token, and then syncs the user data. Failures are added to the
 * error log, with ACCOUNT_CREATION for the request and SYNC_USER for the sync. onFinished reports
 * either a TEMP login or the error code.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.api.request.model.ResourceRequest;
import e.a.b.api.AccountRequests;
import app.net.codec.JsonObject;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.log.ErrorLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionCreateTempAccount extends ServerRequestTask {
	private static final AtomicInteger counter = new AtomicInteger();
	private ErrorLog errorLog = ErrorLog.getInstance();

	@Override
	void onFinished(ErrorCode errorCode) {
		AppLog.debug(getTaskName(), "CreateTempAccount finished with errorCode: " + errorCode);
		if (errorCode.isSuccess())
			getDispatcher().notifyLogin(LoginType.TEMP);
		else
			getDispatcher().notifyLoginResult(errorCode, LoginType.TEMP);
	}

	@Override
	AtomicInteger getCounter() {
		return counter;
	}

	@Override
	ErrorCode performWork() throws Exception {
		ErrorCode errorCode;
		clearCache();
		JsonObject objectRequest = AccountRequests.createTempAccount();
		JsonObject jsonResult = sendRequest(objectRequest);
		errorCode = getErrorCode(jsonResult);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject = getResult(jsonResult);
			long platformId = jsonObject.getLong("user_id");
			String session = jsonObject.getString("token");
			String userToken = jsonObject.getString("device_token");

			UserManager.getInstance().updateCredentials(platformId, session, userToken);

			// The sync result replaces the creation result, so a failed sync makes the whole task
			// fail.
			errorCode = new UserSync().syncUserData();
			if (!errorCode.isSuccess())
				errorLog.addError(System.currentTimeMillis(), ErrorCause.SYNC_USER, errorCode);
		} else
			errorLog.addError(System.currentTimeMillis(), ErrorCause.ACCOUNT_CREATION, errorCode);
		return errorCode;
	}

	@Override
	String getTaskName() {
		return "ConnectionCreateTempAccount";
	}
}
