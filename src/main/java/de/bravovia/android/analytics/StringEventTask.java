/*
 * Runnable posted by trackEventWithLabel. On the main thread, run sends an event hit with the
 * event as category, the action's toString as action and the caller's label.
 */
package de.bravovia.android.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;

class StringEventTask implements Runnable {
    final AnalyticsReporterImpl reporter;
    final AnalyticsEvent event;
    final Enum action;
    final String label;

    StringEventTask(AnalyticsReporterImpl reporter, AnalyticsEvent event, Enum action, String label) {
        this.reporter = reporter;
        this.event = event;
        this.action = action;
        this.label = label;
    }

    @Override
    public void run() {
        Tracker tracker = reporter.tracker;

        EventBuilder builder = new EventBuilder();
        builder.setCategory(event.toString());
        builder.setAction(action.toString());
        builder.setLabel(label);

        tracker.send(builder.build());
    }
}
