/*
 * Stand-in for Google Analytics' exception parser (see GoogleAnalytics.java): describes a
 * throwable by its class, message and the place it was thrown, with the thread's name.
 */
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {

    public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
    }

    public String getDescription(String threadName, Throwable throwable) {
        StackTraceElement[] trace = throwable.getStackTrace();
        return throwable + (trace.length > 0 ? " at " + trace[0] : "") + " {" + threadName + "}";
    }
}
