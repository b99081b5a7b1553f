/*
 * Sends analytics events to a Google Analytics tracker and forwards errors to Crashlytics. The
 * constructor injects settings first, because createTracker reads the opt-in preference from them
 * and registers a listener on them. Each track call wraps its data in a task posted to a
 * main-thread Handler, so hits are built and sent on the main thread whatever thread called.
 * Errors go to the tracker as exception hits and to Crashlytics, and are kept in a static pending
 * list while crash consent has no answer; onCleanup reports that list and empties it.
 */
package de.bravovia.android.analytics;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.StandardExceptionParser;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders.ExceptionBuilder;

import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.common.enums.LoginType;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.SetStopReason;

import app.prefs.LocalPrefManager;
import app.sync.ContextHolder;
import app.sync.StringResources;

import app.util.AppVersion;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class AnalyticsReporterImpl implements AnalyticsReporter {
    private static final String TAG = "de.bravovia.android.core.analytics.AnalyticsReporterImpl";

    // exceptions held back until the user has answered the crash reporting agreement
    private static ArrayList<Throwable> pendingExceptions = new ArrayList<Throwable>();
    private static ArrayList<Throwable> queuedExceptions = new ArrayList<Throwable>();
    LocalPrefManager settings;
    Tracker tracker;
    /**
     * Bound to the main looper, so every posted task runs on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Context context;

    public AnalyticsReporterImpl(Context c) {
        // Settings must be injected before createTracker runs, because it reads them and listens
        // to them.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        context = c;
        tracker = createTracker(context);
    }

    @Override
    public void trackLogin(LoginType type) {
        Bundle bundle = new Bundle();
        bundle.putString("fb_registration_method", type.name());
    }

    @Override
    public void trackSynchronizationResult(boolean success) {
        // Sent through trackEvent under SYNCHRONIZATION, with SUCCESS or FAILED as the action.
        trackEvent(AnalyticsEvent.SYNCHRONIZATION, success ? ResultCode.SUCCESS : ResultCode.FAILED);
    }

    @Override
    public void onCleanup() {
        // Reports each held-back exception; this takes effect only if Fabric is initialized by
        // now. The shared list is then cleared.
        for (Throwable t : pendingExceptions) {
            reportToCrashlytics(t);
        }
        pendingExceptions.clear();
    }

    public void trackEvent(final AnalyticsEvent event, final Enum<?> action) {
        handler.post(new EnumEventTask(this, event, action));
    }

    @Override
    public void trackEventWithValue(final AnalyticsEvent event, final Enum<?> action, final long value) {
        handler.post(new LongEventTask(this, event, action, value));
    }

    @Override
    public void trackEventWithLabel(final AnalyticsEvent event, final Enum<?> action, final String label) {
        handler.post(new StringEventTask(this, event, action, label));
    }

    @Override
    public void onError(Throwable t, boolean fatal) {
        reportException(t, fatal, null);
    }

    public void reportException(Throwable throwable, boolean fatal, Context context) {

        // A null context falls back to the one given to the constructor.
        if (context == null)
            context = this.context;

        // No hit is sent when there is no tracker; the description combines the current thread
        // name with a parsed form of the throwable.
        if (tracker != null) {
            StandardExceptionParser myHandler = new StandardExceptionParser(context, null);
            String trace = myHandler.getDescription(Thread.currentThread().getName(), throwable);

            Tracker tracker_local = tracker;

            ExceptionBuilder b = new ExceptionBuilder();
            b.setDescription(trace);
            b.setFatal(fatal);

            tracker_local.send(b.build());
        }

        reportToCrashlytics(throwable);

        // The flag is set for every reported error, whether or not the tracker or Crashlytics took
        // it.
        settings.setExceptionOccurred(true);

        // Without a consent answer, the throwable is kept for onCleanup. It has already gone to
        // reportToCrashlytics above, which forwards only once Fabric is initialized.
        if (!settings.hasUserConsentCrashlyticsAnswer()) {
            pendingExceptions.add(throwable);
        }
    }

    @Override
    public void trackSetStopped(SetStopReason reason, long exerciseId, int plannedReps, int fullReps, int partialReps) {
        handler.post(new SetStopEventTask(this, reason, exerciseId, plannedReps, fullReps, partialReps));
    }

    private void reportToCrashlytics(Throwable throwable) {
        // Nothing is forwarded unless Fabric.isInitialized() is true.
        if (Fabric.isInitialized())
            Crashlytics.logException(throwable);
    }

    private Tracker createTracker(Context context) {
        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(context);
        // Hits are batched and dispatched every 1800 seconds.
        googleAnalytics.setLocalDispatchPeriod(1800);
        // Opt-out is the negation of the stored opt-in; the listener keeps it in step whenever
        // that preference changes.
        googleAnalytics.setAppOptOut(!settings.isGoogleAnalyticsOptIn());
        settings.addListener(new AnalyticsSettingListener(this, googleAnalytics));
        final Tracker tracker_local = googleAnalytics.newTracker("UA-00000000-0");
        tracker_local.enableAutoActivityTracking(true);
        tracker_local.enableAdvertisingIdCollection(true);

        tracker_local.setAppName(context.getResources().getString(StringResources.app_name));
        // The version string puts the version name in parentheses, followed by the version code.
        tracker_local.setAppVersion("(" + AppVersion.getVersionName() + ") " + String.valueOf(AppVersion.getVersionCode()));

        // The tracker's exception reporter becomes the default handler and chains the previous
        // one, unless a reporter is already installed, so repeated construction does not stack
        // reporters.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof ExceptionReporter))
            Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(tracker_local, Thread.getDefaultUncaughtExceptionHandler(), context));
        else
            AppLog.debug(TAG, "Already have GoogleAnalytics UncaughtExceptionHandler");

        return tracker_local;
    }
}
