/*
 * Builds a diagnostic screen that on creation shows the active server, whether one app package is
 * installed, the stored registration id and the saved local notifications. Its tap handlers open
 * the profiling, exception and JSON-check screens, copy the database file to or from the download
 * folder, force a crash or a reported exception, sync, clear preferences and create a temporary
 * account. Most of the work is handed to app-wide singletons such as GlobalState, ServerConnector,
 * DatabaseHelper and ErrorReporter. Both database directions share one private copy helper, so
 * they fail and report in the same way.
 */
package de.bravovia.android.debug;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import app.api.error.ErrorCode;
import app.image.loader.ServerConnector;
import app.sync.ErrorReporter;
import app.sync.ServerConfig;
import app.util.AppVersion;
import app.sync.callbacks.LoginListener;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.activities.ActivityCheckJSON;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.LocalNotification;
import de.bravovia.common.enums.LocalNotificationType;
import de.bravovia.common.enums.LoginType;
import de.bravovia.database.DatabaseHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Debug screen. Each public method taking a single View has the shape android:onClick requires, so
 * changing its signature breaks any layout binding to it. Account results arrive through the
 * LoginListener methods at the bottom.
 */
public class ActivityDebug extends Activity implements LoginListener {
    /**
     * Log tag used by the login callbacks; it is the class's simple name.
     */
    private static final String TAG = ActivityDebug.class.getSimpleName();
    TextView serverView, fbInstalledView, notificationsView;
    EditText gcmTokenView;
    Button profilerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        fbInstalledView = (TextView) findViewById(R.id.tv_fb_installed);
        // Starts true and turns false only if the lookup throws; getPackageInfo throws
        // NameNotFoundException for a package that is absent, and the catch treats any exception
        // the same way.
        boolean facebookInstalled = true;
        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
        } catch (Exception notInstalled) {
            facebookInstalled = false;
        }
        fbInstalledView.setText("Facebook installed: " + facebookInstalled);

        serverView = (TextView) findViewById(R.id.tv_server);
        serverView.setText("Server: " + ServerConfig.serverType.name() + " --> " + ServerConfig.getServerUrl());

        profilerButton = (Button) findViewById(R.id.bt_start_listview_profiler);
        // The button starts disabled, with a grey background and light-grey text so that it also
        // looks inactive.
        profilerButton.setEnabled(false);
        profilerButton.setBackgroundResource(R.color.grey);
        profilerButton.setTextColor(getResources().getColor(R.color.lightgrey));

        gcmTokenView = (EditText) findViewById(R.id.et_gcm_token);
        gcmTokenView.setText(GlobalState.getInstance().getPrefManager().getRegistrationId());

        StringBuilder sb = new StringBuilder();
        // Each entry becomes "text@date" plus a blank line, with getTime formatted in the default
        // locale; the order follows the HashMap's iteration, not the notification times.
        HashMap<LocalNotificationType, LocalNotification> notifications = GlobalState.getInstance().getPrefManager().getLocalNotifications();
        for (LocalNotificationType type : notifications.keySet()) {
            LocalNotification notification = notifications.get(type);
            sb.append(notification.getText() + "@" + DateFormat.getDateTimeInstance().format(new Date(notification.getTime())) + "\n\n");

        }
        notificationsView = (TextView) findViewById(R.id.tv_notifications);
        // With no saved notifications the builder is empty and the view shows no text.
        notificationsView.setText(sb);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_debug, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The settings item is consumed without any action, and every other item goes to the
        // default handling.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void showExceptionLog(View v) {
        startActivity(new Intent(this, ActivityDebugExceptions.class));
    }

    public void startListViewProfiler(View v) {
        startActivity(new Intent(this, ActivityProfileListView.class));
    }

    public void startCacheProfiler(View v) {
        startActivity(new Intent(this, ActivityProfileCache.class));
    }

    public void createMassiveWorkout(View v) {
        DebugDataGenerator.createMassiveWorkout();
    }

    /**
     * Copies the app's database file to the download folder, where importDatabase and the JSON
     * check read their files.
     */
    public void dumpDatabase(View v) {
        // The target name is fixed, so each dump replaces the previous file.
        copy(new File(DatabaseHelper.getInstance().getReadableDatabase().getPath()),
                new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bravovia_app.db"));
    }

    /**
     * Copies a dump from the download folder back over the app's database file.
     */
    public void importDatabase(View v) {
        // Reads the file name that dumpDatabase writes, so an import with no earlier dump fails
        // inside copy and is only reported.
        copy(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "bravovia_app.db"),
                new File(DatabaseHelper.getInstance().getReadableDatabase().getPath()));
    }

    /**
     * Opens the source before the target, so a missing source throws before the target is touched;
     * try-with-resources closes both streams even when copying fails, and any IOException goes to
     * ErrorReporter instead of propagating, so the tap shows no error.
     */
    private static void copy(File from, File to) {
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            AppVersion.copyStream(in, out);
        } catch (IOException e) {
            ErrorReporter.report(e, false);
        }
    }

    public void checkJson(View v) {
        startActivity(new Intent(this, ActivityCheckJSON.class));
    }

    public void forceCrash(View v) {
        // The unchecked exception leaves the click handler uncaught and crashes the app.
        throw new RuntimeException("Test Crash for debugging purposes");
    }

    public void forceException(View v) {
        // Unlike forceCrash, this only reports a new exception and returns, so the app keeps
        // running.
        ErrorReporter.report(new RuntimeException("Test Exception for debugging purposes"), false);
    }

    public void syncUser(View v) {
        ServerConnector.getInstance().syncUser();
    }

    public void createLocalNotification(View v) {
        (new LocalNotification(
                "Loooooong long long long long long message, nobody is going to read this anyways ...",
                "Sadly titles do not break the line :(",
                0,
                "ACTIVITIES")).schedule();
    }

    public void clearPrefs(View v) {
        GlobalState.getInstance().getPrefManager().clearPreserving();
    }

    public void createTempAcc(View v) {
        // This activity listens for logins, so the result comes back through onLogin or
        // onLoginResult.
        ServerConnector.getInstance().addLoginListener(this);
        ServerConnector.getInstance().createTempAccount();
    }

    @Override
    public void onLogin(LoginType loginType) {
        // Both callbacks only write a debug log, and neither uses its login type or error code.
        AppLog.debug(TAG, "Account created!");

    }

    @Override
    public void onLoginResult(ErrorCode errorCode, LoginType loginType) {
        AppLog.debug(TAG, "Account not created!");
    }
}
