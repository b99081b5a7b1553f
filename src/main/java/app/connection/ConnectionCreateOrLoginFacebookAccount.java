/*
 * Signs a Facebook user in, or creates their account. performWork first asks the server whether an
 * account exists for the token's user id. If one exists, a LoginTask is run inline on the same
 * thread with this task as parent. If not, readCache fetches the profile synchronously from the
 * Graph API, creates the account, stores the credentials and local user, and syncs the user data.
 * The exists flag set along the way decides which notification onFinished sends.
 */
package app.connection;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;

import app.image.loader.ServerConnector;
import app.api.error.ErrorCode;
import app.api.request.model.ResourceRequest;
import e.a.b.api.AccountRequests;
import app.facebook.FacebookFields;
import app.sync.ErrorReporter;
import app.net.codec.JsonObject;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.log.ErrorLog;
import de.bravovia.database.enums.Sex;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ConnectionCreateOrLoginFacebookAccount extends ServerRequestTask {
	private static final String TAG = "de.bravovia.server.tasks.ConnectionCreateOrLoginFacebookAccount";
	private static final AtomicInteger counter = new AtomicInteger();

	private final AccessToken accessToken;
	/**
	 * Set by FacebookCallback2 while executeAndWait runs, and read right after it returns.
	 */
	GraphResponse response;
	private Long birthday;
	private boolean exists;
	private ErrorLog errorLog = ErrorLog.getInstance();

	public ConnectionCreateOrLoginFacebookAccount(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	private ErrorCode readCache() throws Exception {
		Bundle parameters = new Bundle();
		parameters.putString("fields", TextUtils.join(",", FacebookFields.getFields()));
		GraphRequest request = new GraphRequest(accessToken, "me", parameters, HttpMethod.GET, new FacebookCallback2(this));
		// The call blocks until the callback has stored the response, so response is set when the
		// next line reads it.
		request.executeAndWait();

		JSONObject jsonObject = response.getJSONObject();
		// Only "id" is required; the other profile fields fall back to empty text.
		String facebookId = jsonObject.getString("id");
		String email = jsonObject.optString("email");
		String firstName = jsonObject.optString("first_name");
		String lastName = jsonObject.optString("last_name");
		String genderString = jsonObject.optString("gender", Sex.UNKNOWN.name());
		// A missing gender becomes UNKNOWN; a value with no matching Sex constant makes valueOf
		// throw.
		Sex sex = Sex.valueOf(genderString.toUpperCase());
		String birthdayString = jsonObject.optString("birthday");
		Long birthday = parseBirthday(birthdayString);

		JsonObject objectRequest = AccountRequests.createFacebookAccount(email, facebookId, accessToken, this.birthday);

		JsonObject jsonResult = sendRequest(objectRequest);
		ErrorCode errorCode = getErrorCode(jsonResult);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject1 = getResult(jsonResult);
			long id = jsonObject1.getLong("user_id");
			String token = jsonObject1.getString("token");
			String deviceToken = jsonObject1.getString("device_token");

			UserManager userManager = UserManager.getInstance();
			userManager.updateCredentials(id, token, deviceToken);
			userManager.createFacebookUser(id, facebookId, firstName, lastName, birthday, sex);

			// After a successful creation, the sync result becomes the task's result, and a failed
			// sync is logged as SYNC_USER.
			errorCode = new UserSync().syncUserData();
			if (!errorCode.isSuccess())
				errorLog.addError(System.currentTimeMillis(), ErrorCause.SYNC_USER, errorCode);
		} else
			errorLog.addError(System.currentTimeMillis(), ErrorCause.ACCOUNT_CREATION, errorCode);
		return errorCode;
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
		ErrorCode errorCode;
		clearCache();
		JsonObject objectRequest = AccountRequests.accountExists(accessToken.getUserId(), LoginType.FACEBOOK);
		JsonObject jsonResult = sendRequest(objectRequest);
		errorCode = getErrorCode(jsonResult);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject = getResult(jsonResult);
			exists = jsonObject.getBoolean("exists");
			if (exists) {
				ServerRequestTask loginTask = new LoginTask(accessToken);
				loginTask.setParent(this);
				// performWork is called directly, so the login runs inside this task rather than
				// as a separate task.
				errorCode = loginTask.performWork();
			} else
				errorCode = readCache();
		}
		return errorCode;
	}

	@Override
	void onFinished(ErrorCode errorCode) {
		ServerConnector instance = ServerConnector.getInstance();
		if (errorCode.isSuccess()) {
			// exists stays false when the existence check itself fails, so that failure is
			// reported through notifyLoginResult.
			if (exists)
				instance.onLoginSuccess();
			else
				instance.notifyLogin(LoginType.FACEBOOK);
		} else {
			if (exists) {
				instance.onLoginFailed(errorCode);
			} else {
				instance.notifyLoginResult(errorCode, LoginType.FACEBOOK);
			}
		}
	}

	/**
	 * Returns epoch millis in UTC, or null when the value is null, empty or not parseable.
	 */
	private Long parseBirthday(String value) {
		if (value == null || value.isEmpty())
			return null;
		org.joda.time.format.DateTimeFormatter pattern1 = org.joda.time.format.DateTimeFormat.forPattern("MM/dd/yyyy").withZoneUTC();
		org.joda.time.format.DateTimeFormatter pattern2 = org.joda.time.format.DateTimeFormat.forPattern("yyyy").withZoneUTC();
		org.joda.time.format.DateTimeFormatterBuilder parserBuilder = new org.joda.time.format.DateTimeFormatterBuilder();
		// Accepts either "MM/dd/yyyy" or a year alone; a year alone gives the start of that year
		// in UTC.
		parserBuilder.append(null, new org.joda.time.format.DateTimeParser[]{
				pattern1.getParser(),
				pattern2.getParser()
		});
		org.joda.time.format.DateTimeFormatter formatter = parserBuilder.toFormatter().withZoneUTC();
		try {
			return formatter.parseDateTime(value).getMillis();
		} catch (IllegalArgumentException e) {
			AppLog.warning(TAG, "Error parsing Date: " + value);
			ErrorReporter.report(e);
			return null;
		}
    }
}
