/*
 * Fetches the sensor list from the server and, only on success, syncs it into the sensor DAO
 * through the inherited syncObjects. onFinished only logs whether the request succeeded.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.dao.SensorDao;

import java.util.concurrent.atomic.AtomicInteger;

public class SensorsTask extends QueryRequestTask<de.bravovia.database.Sensor>
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    private SensorDao sensorDao = DatabaseHelper.getInstance().getSensorDao();

    @Override
    void onFinished(ErrorCode errorCode)
    {
        AppLog.debug("ConnectionGetSensors", "getSensors was succesfull?  " + errorCode.isSuccess());
    }

    @Override
    AtomicInteger getCounter()
    {
        return taskCounter;
    }

    @Override
    ErrorCode performWork() throws Exception
    {
        JsonObject request = AccountRequests.getSensors();
        JsonObject response = sendRequest(request);

        ErrorCode errorCode = getErrorCode(response);
        if(errorCode.isSuccess())
        {
            JsonObject result = getResult(response);
            // On a failed request this is skipped, leaving the local sensors unchanged.
            syncObjects(sensorDao, result);
        }

        return errorCode;
    }

    @Override
    String getTaskName()
    {
        return "ConnectionGetSensors";
    }
}
