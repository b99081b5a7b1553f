/*
 * Fetches workout history through WorkoutSync with type HISTORY and the given start value,
 * forwarding progress, success, failure and cancellation to the dispatcher.
 */
package app.connection;

import app.api.error.ErrorCode;
import de.bravovia.common.enums.WorkoutUpdateType;
import de.bravovia.common.log.AppLog;

public class HistoryTask extends WorkoutSync
{

    public HistoryTask(int from)
    {
        super(WorkoutUpdateType.HISTORY, from);
    }

    @Override
    void onFinished(ErrorCode errorCode)
    {
        if(errorCode.isSuccess())
        {
            getDispatcher().onHistoryFetched(insertCount);
        }
        else
        {
            getDispatcher().onHistoryFailed();
        }
    }

    @Override
    protected void onCancelled(ErrorCode errorCode)
    {
        AppLog.warning("ConnectionGetHistory", "GetHistory successfully cancelled");
        // Cancellation is reported as a successful fetch carrying the records inserted so far, not
        // as a failure.
        getDispatcher().onHistoryFetched(insertCount);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        // Expects at least two values: index 0 is current progress and index 1 is the maximum.
        int current = values[0];
        int maxima = values[1];
        getDispatcher().onHistoryProgress(current, maxima);
    }

    @Override
    String getTaskName()
    {
        return "ConnectionGetHistory";
    }
}
