package de.bravovia.android.ui;

import de.bravovia.android.prefs.PrefManager;

/**
 * Hands PrefManager to the controller; prefs is first read in showScreen for SENSOR.
 */
public final class AppNavigationControllerInjector implements d.b_2<AppNavigationController> {
    public static void injectPrefs(AppNavigationController instance, PrefManager prefs) {
        instance.prefs = prefs;
    }
}
