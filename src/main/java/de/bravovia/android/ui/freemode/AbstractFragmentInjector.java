package de.bravovia.android.ui.freemode;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;

/**
 * Writes the injected fields directly. AbstractFragment reads settings in onStart, so both must be
 * set before then.
 */
public final class AbstractFragmentInjector implements d.b_2<AbstractFragment> {
    public static void injectComponent(AbstractFragment instance, AnalyticsReporter component) {
        instance.component2 = component;
    }

    public static void injectSettings(AbstractFragment instance, PrefManager settings) {
        instance.settings = settings;
    }
}
