/*
 * Dagger members injector for GlobalState: injectMembers takes one value from each provider and
 * assigns it straight into GlobalState's activityInjector and prefManager fields through the two
 * static helpers.
 */
package de.bravovia.android;

import android.app.Activity;

import app.prefs.LocalPrefManager;

public final class GlobalStateInjector implements dagger.MembersInjector<GlobalState> {
    /**
     * The providers are only queried inside injectMembers, so each injection pulls current values.
     */
    private final javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Activity>> activityInjectorProvider;
    private final javax.inject.Provider<LocalPrefManager> prefManagerProvider;
    public GlobalStateInjector(javax.inject.Provider<dagger.android.DispatchingAndroidInjector<Activity>> activityInjectorProvider, javax.inject.Provider<LocalPrefManager> prefManagerProvider) {
        this.activityInjectorProvider = activityInjectorProvider;
        this.prefManagerProvider = prefManagerProvider;
    }
    @Override
    public void injectMembers(GlobalState instance) {
        injectActivityProvider(instance, activityInjectorProvider.get());
        // The prefManager set here is the one CrashReportHandler reads; until this runs that
        // handler skips setting the crash flag.
        injectErrorReporter(instance, prefManagerProvider.get());
    }

    public static void injectActivityProvider(GlobalState globalState, dagger.android.DispatchingAndroidInjector<Activity> activityProvider) {
        globalState.activityInjector = activityProvider;
    }

    public static void injectErrorReporter(GlobalState globalState, LocalPrefManager errorReporter) {
        globalState.prefManager = errorReporter;
    }
}
