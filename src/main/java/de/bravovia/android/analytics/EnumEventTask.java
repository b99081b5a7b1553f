package de.bravovia.android.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.d_2;

/**
 * Posted by trackEvent to the main looper. The tracker is read when the task runs, and the event
 * and action names go into the event.
 */
class EnumEventTask implements Runnable {
    final AnalyticsReporterImpl reporter;
    final AnalyticsEvent event;
    final Enum action;

    EnumEventTask(AnalyticsReporterImpl reporter, AnalyticsEvent event, Enum action) {
        this.reporter = reporter;
        this.event = event;
        this.action = action;
    }

    @Override
    public void run() {
        Tracker tracker = reporter.tracker;
        d_2 builder = new d_2();
        builder.b(event.toString());
        builder.a(action.toString());
        tracker.a(builder.a());
    }
}
