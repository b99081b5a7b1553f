package app.core.util.device;

import android.app.ActivityManager;

/**
 * State of the device the app runs on.
 */
public class MediaStatus {

    /**
     * True while a monkey test drives the device.
     */
    public static boolean isUserAMonkey() {
        return ActivityManager.isUserAMonkey();
    }
}
