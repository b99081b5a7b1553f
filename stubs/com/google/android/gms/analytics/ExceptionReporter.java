/*
 * Stand-in for Google Analytics' crash reporter (see GoogleAnalytics.java): an uncaught exception
 * is sent as a fatal exception hit, then handed on to the handler that was installed before.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {
    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler previous;
    private final StandardExceptionParser parser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler previous, Context context) {
        this.tracker = tracker;
        this.previous = previous;
        this.parser = new StandardExceptionParser(context, null);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(parser.getDescription(thread.getName(), throwable)).setFatal(true).build());
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
