package de.bravovia.android.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.d_2;

/**
 * Posted by trackEventWithValue to the main looper. It sends the event and action names plus the
 * long value through the reporter's tracker.
 */
class LongEventTask implements Runnable {
    final AnalyticsReporterImpl reporter;
    final AnalyticsEvent event;
    final Enum action;
    final long value;

    LongEventTask(AnalyticsReporterImpl reporter, AnalyticsEvent event, Enum action, long value) {
        this.reporter = reporter;
        this.event = event;
        this.action = action;
        this.value = value;
    }

    @Override
    public void run() {
        Tracker tracker = reporter.tracker;
        d_2 builder = new d_2();
        builder.b(event.toString());
        builder.a(action.toString());
        builder.a(value);
        tracker.a(builder.a());
    }
}
