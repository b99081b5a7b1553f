/*
 * Stand-in for Fabric (io.fabric.sdk.android), which no registry serves: it only remembers that
 * with() was called and which kits it was given, so that the app's "is Fabric running" checks work.
 * Nothing is sent anywhere.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static Object[] kits;

    public static void with(Context context, Object... kits) {
        Fabric.kits = kits;
    }

    public static boolean isInitialized() {
        return kits != null;
    }
}
