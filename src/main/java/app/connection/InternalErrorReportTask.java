/*
 * Sends an internal error report to the server with a cause, name, JSON details and attached
 * files, then tells the dispatcher whether it was sent or failed.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import de.bravovia.common.enums.ErrorCause;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class InternalErrorReportTask extends ServerRequestTask
{
  private static final AtomicInteger taskCounter = new AtomicInteger();

  private final ErrorCause cause;
  private final String name;
  private final String details;
  private final List<File> files;
  private final boolean reportEnabled;
    
  public InternalErrorReportTask(ErrorCause cause, String name, JsonObject details, List<File> files)
  {
    this.cause = cause;
    this.name = name;
    // Null details become an empty string before the request is built.
    this.details = details == null ? "" : details.toString();
    this.files = files;
    // Always true here; the same value is passed to reportError and gates the dispatcher calls in
    // onFinished.
    reportEnabled = true;
  }

  @Override
  void onFinished(ErrorCode result)
  {
    if(reportEnabled)
    {
      if(result.isSuccess())
        getDispatcher().onReportSent();
      else
        getDispatcher().onReportFailed(result);
    }
  }

  @Override
  AtomicInteger getCounter()
  {
    return taskCounter;
  }

  @Override
  ErrorCode performWork() throws Exception
  {

    JsonObject req = AccountRequests.reportError(cause, name, details, reportEnabled, files);
    JsonObject response = sendRequest(req);
    return getErrorCode(response);

  }

  @Override
  String getTaskName()
  {
    return "ConnectionReportInternalError";
  }
}
