/*
 * Asks the server for the status of one sensor id and reports the parsed status to the dispatcher
 * when the request succeeds. Either way, onFinished then starts a SensorsTask.
 */
package app.connection;

import app.api.error.ErrorCode;
import e.a.b.api.AccountRequests;
import app.net.codec.JsonObject;
import de.bravovia.common.enums.CheckSensorStatus;

import java.util.concurrent.atomic.AtomicInteger;

public class ConnectionCheckSensorStatus extends ServerRequestTask {
	private static final AtomicInteger counter = new AtomicInteger();

	private final String sensorId;
	private CheckSensorStatus sensorStatus;

	public ConnectionCheckSensorStatus(String sensorId) {
		this.sensorId = sensorId;
	}

	@Override
	void onFinished(ErrorCode errorCode) {
		if (errorCode.isSuccess()) {
			getDispatcher().notifySensorStatus(sensorStatus, sensorId);
		}
		// Started regardless of the outcome of the status check.
		new SensorsTask().execute();
	}

	@Override
	AtomicInteger getCounter() {
		return counter;
	}

	@Override
	ErrorCode performWork() throws Exception {
		JsonObject result = sendRequest(AccountRequests.checkSensor(sensorId));
		ErrorCode errorCode = getErrorCode(result);
		if (errorCode.isSuccess()) {
			JsonObject jsonObject = getResult(result);

			String status = jsonObject.getString("status");
			// The status text must match a CheckSensorStatus constant exactly, or valueOf throws.
			sensorStatus = CheckSensorStatus.valueOf(status);
		}
		return errorCode;
	}

	@Override
	String getTaskName() {
		return "ConnectionCheckSensorStatus";
	}
}
