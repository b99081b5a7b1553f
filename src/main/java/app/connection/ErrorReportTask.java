/*
 * Sends a user error report either to the server or, when the session has no user id above zero,
 * through an email chooser that carries the same facts as plain text. The constructor captures
 * every report field. performWork picks one of the two paths and returns that path's error code.
 * onFinished ignores the result. The static counter is shared by all instances and handed out
 * through getCounter.
 */
package app.connection;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import app.sync.ErrorReporter;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.log.ErrorLog;

import java.util.concurrent.atomic.AtomicInteger;

public class ErrorReportTask extends ServerRequestTask
{
  /**
   * Static, so every ErrorReportTask instance shares one counter.
   */
  private static final AtomicInteger taskCounter = new AtomicInteger();
  private final String from;
  private final String name;
  private final ErrorLog.ErrorData errorData;
  private final ErrorCause cause;
  private final Context context;
  private final String device;
  private final String appVersion;
  private final int sdkVersion;

  public ErrorReportTask(Context context, String name, String device, String appVersion, int sdkVersion, ErrorCause cause,
                         ErrorLog.ErrorData errorData, String from)
  {
    this.context = context;
    this.name = name;
    this.device = device;
    this.appVersion = appVersion;
    this.sdkVersion = sdkVersion;
    this.cause = cause;
    this.errorData = errorData;
    this.from = from;
  }

  /**
   * Builds a text body from the name, app version, SDK level, device, cause and error data, then
   * opens a send-mail chooser. It returns NO_ERROR as soon as the chooser has started, not when
   * mail is sent. It returns ERROR_INTERNAL, after passing the exception to ErrorReporter, when no
   * activity can handle the intent.
   */
  private ErrorCode sendErrorEmail(Context context, String name, String device, String appVersion, int sdkVersion, ErrorCause cause,
                                   ErrorLog.ErrorData errorData)
  {
    String errorLog = "From: " + name + "\n\nApp version " + appVersion + "\n\nAndroid SDK version " +
                      sdkVersion + ", Device: " + device + "\n\nCause: " + cause.toString() + ", JSON code: " + errorData.toString();

    final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
    // The message/rfc822 type limits the chooser to apps that handle email.
    emailIntent.setType("message/rfc822");
    final String[] receiver = {"support@company.example"};
    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, receiver);
    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Error report Android");
    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, errorLog);
    try
    {
      context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }
    catch (ActivityNotFoundException exception)
    {
      ErrorReporter.report(exception);
      return ErrorCode.ERROR_INTERNAL;
    }
    return ErrorCode.NO_ERROR;
  }

  @Override
  AtomicInteger getCounter()
  {
    return taskCounter;
  }

  @Override
  ErrorCode performWork() throws Exception
  {

    // A user id of zero or below means no logged-in session, so no server request is made and the
    // email path is used.
    if (session.getUserId() > 0)
    {
      // Only the SDK level and error data go into the server details; name, device and app version
      // are sent only on the email path.
      String details = "AndroidSDK: " + sdkVersion + " \n\nErrorData: " + errorData.toString();
      JsonObject req = AccountRequests.reportError(cause, from, details, false, null);
      JsonObject response = sendRequest(req);
      return getErrorCode(response);
    }
    else
    {
      return sendErrorEmail(context, name, device, appVersion, sdkVersion, cause, errorData);
    }
  }

  @Override
  void onFinished(ErrorCode result)
  {
    
  }

  @Override
  String getTaskName()
  {
    return "ConnectionReportError";
  }
}
