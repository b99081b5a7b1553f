/*
 * Asks the server for its current app version and keeps the version number, name and notes. After
 * a successful request, onFinished compares that number with the installed version code and tells
 * the dispatcher whether an update is available.
 */
package app.connection;

import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import app.net.codec.JsonObject;
import app.util.AppVersion;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionCheckAppVersion extends ServerRequestTask {
	private static final AtomicInteger counter = new AtomicInteger();

	private int version;
	private String versionName;
	private String versionNotes;

	@Override
	void onFinished(ErrorCode errorCode) {
		if (errorCode.isSuccess()) {
			int currentVersion = AppVersion.getVersionCode();
			boolean updateAvailable = version > currentVersion;
			getDispatcher().notifyConnectionChanged(updateAvailable);
		}
	}

	@Override
	AtomicInteger getCounter() {
		return counter;
	}

	@Override
	ErrorCode performWork() throws Exception {
		JsonObject result = sendRequest(AccountRequests.checkAppVersion());
		ErrorCode errorCode = getErrorCode(result);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject = getResult(result);
			// The version number is required, while the name and notes are optional and read with
			// optString.
			version = jsonObject.getInt("version");
			versionName = jsonObject.optString("version_name");
			versionNotes = jsonObject.optString("version_notes");
		}
		return errorCode;
	}

	@Override
	String getTaskName() {
		return "ConnectionCheckAppVersion";
	}
}
