/*
 * Logs in with email and password or with a Facebook access token, stores the returned
 * credentials, and then runs a user sync inline before finishing. performWork clears the cache,
 * sends the login request, and on success updates UserManager and runs UserSync as a child task.
 * Sync and login failures are recorded in ErrorLog. A socket timeout sets timedOut, which
 * onFinished checks before the error code.
 */
package app.connection;

import app.api.error.ErrorCode;
import app.net.codec.JsonObject;
import e.a.b.api.AccountRequests;
import com.facebook.AccessToken;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.log.ErrorLog;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

public class LoginTask extends ServerRequestTask
{
    private static final AtomicInteger taskCounter = new AtomicInteger();

    private String email, password;
    private LoginType loginType;
    private ErrorLog errorLog = ErrorLog.getInstance();
    /**
     * Written in performWork and read in onFinished; volatile makes the write visible to whichever
     * thread runs onFinished.
     */
    private volatile boolean timedOut;
    private AccessToken accessToken;

    public LoginTask(String email, String password, LoginType loginType)
    {
        // Facebook logins must use the token constructor, because this one leaves accessToken
        // null.
        if(loginType == LoginType.FACEBOOK)
            throw new RuntimeException("Use constructor with AccessToken parameter");

        this.email = email;
        this.password = password;
        this.loginType = loginType;
    }

    public LoginTask(AccessToken fbToken)
    {
        this.accessToken = fbToken;
        this.loginType = LoginType.FACEBOOK;
    }

    @Override
    void onFinished(ErrorCode result)
    {
        // A timeout takes priority over the result code, which is ERROR_CONNECTION_FAILED in that
        // case.
        if(timedOut)
        {
            getDispatcher().onLoginTimeout();
        }
        else if(result.isSuccess())
            getDispatcher().onLoginSuccess();
        else
            getDispatcher().onLoginFailed(result);

        AppLog.info("ConnectionLogin", "ConnectionLogin finished, errorCode: " + result + " timeout: " + timedOut);
    }

  @Override
  AtomicInteger getCounter()
  {
    return taskCounter;
  }

  @Override
  ErrorCode performWork() throws Exception
  {
    // Runs before any request, whatever the outcome of the login.
    clearCache();
      String passwdHash = password;
      JsonObject request;
      JsonObject response;
      ErrorCode errorCode;

      try
      {
          if (loginType == LoginType.FACEBOOK)
            request = AccountRequests.loginWithFacebook(accessToken);
          else
            request = AccountRequests.login(email, passwdHash, loginType);

          response = sendRequest(request);
          errorCode = getErrorCode(response);

          if (errorCode.isSuccess())
          {
              JsonObject result = getResult(response);
              long userId = result.getLong("user_id");
              String sessionId = result.getString("token");
              String deviceToken = result.getString("device_token");

              // Credentials are stored before UserSync runs and are not undone if the sync fails.
              UserManager.getInstance().updateCredentials(userId, sessionId, deviceToken);
              ServerRequestTask userSync = new UserSync();
              userSync.setParent(this);
              // doInBackground is called directly, so the sync runs on this thread and its code
              // becomes the login result. A failed sync therefore makes the login report failure.
              errorCode = userSync.doInBackground();

              if (errorCode.isSuccess() == false)
                  errorLog.addError(System.currentTimeMillis(), ErrorCause.SYNC_USER, errorCode);
          }
          else
          {
              AppLog.error("ConnectionLogin", "Error during Login, response: " + response.toString());
              errorLog.addError(System.currentTimeMillis(), ErrorCause.LOGIN, errorCode);
          }
      }
      catch (SocketTimeoutException e)
      {
          timedOut = true;
          errorCode = ErrorCode.ERROR_CONNECTION_FAILED;
      }

      return errorCode;
  }

  @Override
  String getTaskName()
  {
    return "ConnectionLogin";
  }
}
