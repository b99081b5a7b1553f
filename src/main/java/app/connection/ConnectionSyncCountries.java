/*
 * Downloads the country list and passes the result to syncObjects together with the country DAO.
 * Nothing is notified when it finishes.
 */
package app.connection;

import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import app.net.codec.JsonObject;
import de.bravovia.database.Country;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.CountryDao;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionSyncCountries extends QueryRequestTask<Country> {
	private static final AtomicInteger counter = new AtomicInteger();
	private final CountryDao countryDao = DatabaseHelper.getInstance().getCountryDao();

	/**
	 * Package-private, so only code in this package creates the task.
	 */
	ConnectionSyncCountries() {
	}

	@Override
	AtomicInteger getCounter() {
		return counter;
	}

	@Override
	ErrorCode performWork() throws Exception {
		JsonObject response = sendRequest(AccountRequests.getCountryList());
		ErrorCode errorCode = getErrorCode(response);
		if (errorCode.isSuccess()) {
			JsonObject result = getResult(response);
			syncObjects(countryDao, result);
		}
		return errorCode;
	}

	@Override
	void onFinished(ErrorCode error) {
	}

	@Override
	String getTaskName() {
		return "ConnectionSyncCountries";
	}
}
