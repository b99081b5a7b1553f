package lib.common.app.device;

import android.content.Context;
import android.provider.Settings;

/**
 * The platform's device id (Settings.Secure.ANDROID_ID).
 */
public class DeviceIdentifier {

    /**
     * The id that many devices of one faulty Android 2.2 build share, so it names no single device.
     */
    private static final String SHARED_DEVICE_ID = "9774d56d682e549c";

    /**
     * @return the device's ANDROID_ID, or null when the platform has none
     */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * An id is valid when it is not empty and not the id shared by many devices.
     */
    public static boolean isValidDeviceId(String deviceId) {
        return deviceId != null && deviceId.length() > 0 && !SHARED_DEVICE_ID.equals(deviceId);
    }
}
