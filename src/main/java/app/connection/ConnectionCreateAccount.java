/*
 * Creates an email account on the server, stores the returned user id, session token and device
 * token, creates the matching local user, and then syncs the user data. Failures are added to the
 * error log, with ACCOUNT_CREATION for the request and SYNC_USER for the later sync. onFinished
 * turns the final code into either a login notification or a login result carrying the error.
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
import de.bravovia.database.enums.Sex;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionCreateAccount extends ServerRequestTask {

	private static final AtomicInteger counter = new AtomicInteger();
	private String email;
	private String password;
	private String firstName = "";
	private String lastName = "";
	private long birthday;
	private Sex sex;
	/**
	 * Null unless setReferenceId is called before the task runs, and passed as is to the account
	 * request.
	 */
	private Long referenceId;
	private ErrorLog errorLog = ErrorLog.getInstance();

	public ConnectionCreateAccount(String email, String password, String firstName, String lastName, long birthday, Sex sex) {
		this.email = email;
		this.password = password;
		this.firstName = firstName;
		this.lastName = lastName;
		this.birthday = birthday;
		this.sex = sex;
		this.referenceId = null;
	}

	public void setReferenceId(long referenceId) {
		this.referenceId = referenceId;
	}

	@Override
	AtomicInteger getCounter() {
		return counter;
	}

	@Override
	ErrorCode performWork() throws Exception {
		ErrorCode errorCode;
		clearCache();
		JsonObject objectRequest = AccountRequests.createEmailAccount(email, password, referenceId);

		JsonObject jsonResult = sendRequest(objectRequest);
		errorCode = getErrorCode(jsonResult);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject = getResult(jsonResult);
			long platformId = jsonObject.getLong("user_id");
			String session = jsonObject.getString("token");
			String userToken = jsonObject.getString("device_token");
			UserManager userManager = UserManager.getInstance();
			userManager.updateCredentials(platformId, session, userToken);
			userManager.createEmailUser(platformId, email, firstName, lastName, birthday, sex);

			// Once the account exists, the sync result becomes the task's result, so a created
			// account whose sync fails still ends in notifyLoginResult with that error.
			errorCode = new UserSync().syncUserData();
			if (!errorCode.isSuccess())
				errorLog.addError(System.currentTimeMillis(), ErrorCause.SYNC_USER, errorCode);
		} else
			errorLog.addError(System.currentTimeMillis(), ErrorCause.ACCOUNT_CREATION, errorCode);
		return errorCode;
	}

	@Override
	void onFinished(ErrorCode errorCode) {
		AppLog.debug(getTaskName(), "CreateEmailAccount finished! Error: " + errorCode);
		if (errorCode.isSuccess())
			getDispatcher().notifyLogin(LoginType.EMAIL);
		else
			getDispatcher().notifyLoginResult(errorCode, LoginType.EMAIL);
	}

	@Override
	String getTaskName() {
		return "ConnectionCreateAccount";
	}
}
