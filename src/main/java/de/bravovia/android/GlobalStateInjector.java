package de.bravovia.android;

import android.app.Activity;

import app.prefs.LocalPrefManager;

public final class GlobalStateInjector implements d.b_2<GlobalState> {

    /**
     * These helpers write GlobalState fields directly and must run before those fields are read.
     */
    public static void injectActivityProvider(GlobalState globalState, d.a.b_2<Activity> activityProvider) {
        globalState.activityInjector = activityProvider;
    }

    /**
     * The manager set here is the one CrashReportHandler reads.
     */
    public static void injectErrorReporter(GlobalState globalState, LocalPrefManager errorReporter) {
        globalState.prefManager = errorReporter;
    }
}
