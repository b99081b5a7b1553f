/*
 * Sends the push-messaging token request to the server and stores in the session whether it
 * succeeded.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;

import java.util.concurrent.atomic.AtomicInteger;

public class GcmRegisterTask extends ServerRequestTask
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    @Override
    void onFinished(ErrorCode result)
    {
        // Overwritten on every run, so a failed send resets the flag to false.
        session.setSentGcmTokenToServer(result.isSuccess());
    }

    @Override
    AtomicInteger getCounter()
    {
        return taskCounter;
    }

    @Override
    ErrorCode performWork() throws Exception
    {
        JsonObject response = sendRequest(AccountRequests.sendGcmToken());
        return getErrorCode(response);
    }

    @Override
    String getTaskName()
    {
        return "ConnectionRegisterGcmOnServer";
    }
}
