/*
 * Starts Crashlytics and Answers through Fabric unless the consent rules forbid it, and tags
 * reports with the loaded user's platform ID. startCrashlytics reads the consent flag, the device
 * ID check and the debug flag. setUserId does nothing before Fabric is initialized.
 */
package de.bravovia.android.consent;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;

import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.entity.SyncableEntity;
import io.fabric.sdk.android.Fabric;
import app.sync.ServerConfig;
import lib.common.app.device.DeviceIdentifier;
import app.prefs.LocalPrefManager;

public class CrashlyticsUtil {

    private static final String TAG = "de.bravovia.android.core.crashlytics.CrashlyticsUtil";

    public static void startCrashlytics(Context context, LocalPrefManager prefManager) {
        boolean answered = prefManager.isUserConsentCrashlyticsAnswered();
        // This stays true when no device ID is available, so a missing ID counts as a valid,
        // non-test device.
        boolean notDeviceIdTestBuild = true;
        String deviceID = DeviceIdentifier.getDeviceId(context);
        if (deviceID != null) {
            notDeviceIdTestBuild = DeviceIdentifier.isValidDeviceId(deviceID);
        }
        // Start is skipped only when all three hold: not answered, valid device ID and debug off.
        // Example: answered false with a valid ID and debug on still starts Crashlytics, and
        // answered true always starts it.
        boolean debugEnabled = ServerConfig.debugEnabled;
        //if answer is not give. Crashlytics not start by real build
        if (!answered && notDeviceIdTestBuild && !debugEnabled) {
            AppLog.debug(TAG, "Did not start Crashlytics because of user preference");
        } else {
            Crashlytics crashlyticsKit = new Crashlytics();
            Fabric.with(context, crashlyticsKit, new Answers());

            boolean isTestBuild = ServerConfig.debugEnabled;
            // Only the isTestVersion part of this tag varies, and it is taken from
            // ServerConfig.debugEnabled.
            Crashlytics.setString("build_info", "DebugFlag: false AppDebuggable: false BuildType: release isTestVersion: " + isTestBuild);
            AppLog.debug(TAG, "Started Crashlytics!");
        }
    }

    /**
     * Sets nothing when Fabric.isInitialized() returns false or no user is loaded.
     */
    public static void setUserId() {
        if (Fabric.isInitialized()) {
            SyncableEntity user = UserManager.getInstance().loadUser();
            if (user != null) {
                //Have to be String!
                String androidId = String.valueOf(user.getPlatformID());
                Crashlytics.setUserIdentifier(androidId);
            }
        }
    }

}
