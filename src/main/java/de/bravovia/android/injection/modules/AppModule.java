/*
 * Supplies analytics objects built from a stored Context: an AnalyticsReporterImpl and, from that
 * same reporter, the ErrorHandler used as tracker.
 */
package de.bravovia.android.injection.modules;

import android.content.Context;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.analytics.AnalyticsReporterImpl;
import e.a.a.errors.ErrorHandler;

public class AppModule {

    private Context context;

    public AppModule(Context context) {
        this.context = context;
    }


    AnalyticsReporter provideStorage() {
        return new AnalyticsReporterImpl(context);
    }


    /**
     * No new object is made here; callers get the reporter itself.
     */
    ErrorHandler provideTracker(AnalyticsReporter analyticsReporter) {
        return analyticsReporter;
    }
}
