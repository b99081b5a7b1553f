/*
 * Stand-in for Crashlytics (com.crashlytics.android), which no registry serves: what the app hands
 * it goes to the device log (android.util.Log, tag "Crashlytics") instead of the crash service.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setString(String key, String value) {
        Log.i(TAG, key + " = " + value);
    }

    public static void setUserIdentifier(String id) {
        Log.i(TAG, "user = " + id);
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "exception", throwable);
    }
}
