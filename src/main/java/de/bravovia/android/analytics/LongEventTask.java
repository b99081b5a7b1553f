/*
 * Runnable posted by trackEventWithValue. On the main thread, run sends an event hit with the
 * event as category, the action's toString as action and the given number as value.
 */
package de.bravovia.android.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;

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
        EventBuilder builder = new EventBuilder();
        builder.setCategory(event.toString());
        builder.setAction(action.toString());
        builder.setValue(value);
        tracker.send(builder.build());
    }
}
