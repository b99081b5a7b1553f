/*
 * Runnable posted by trackEvent. On the main thread, run sends an event hit with the event name as
 * category and the action's toString as action, using the reporter's tracker as read at run time.
 */
package de.bravovia.android.analytics;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.HitBuilders.EventBuilder;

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
        EventBuilder builder = new EventBuilder();
        builder.setCategory(event.toString());
        builder.setAction(action.toString());
        tracker.send(builder.build());
    }
}
