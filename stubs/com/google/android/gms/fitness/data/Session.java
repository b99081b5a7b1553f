/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: a session (name,
 * identifier, activity, start and end time).
 */
package com.google.android.gms.fitness.data;

import android.content.Intent;

import java.util.concurrent.TimeUnit;

public class Session {

    public static final String MIME_TYPE_PREFIX = "vnd.google.fitness.session/";

    private final String name;
    private final String identifier;
    private final String activity;
    private final long startTimeMillis;
    private final long endTimeMillis;

    private Session(Builder builder) {
        this.name = builder.name;
        this.identifier = builder.identifier;
        this.activity = builder.activity;
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
    }

    public long getStartTime(TimeUnit timeUnit) {
        return timeUnit.convert(startTimeMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit timeUnit) {
        return timeUnit.convert(endTimeMillis, TimeUnit.MILLISECONDS);
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    public static String getMimeType(String activity) {
        return MIME_TYPE_PREFIX + activity;
    }

    /**
     * Google Fit puts its session into view intents in its own format, which this stand-in cannot
     * read, so none is ever found.
     */
    public static Session extract(Intent intent) {
        return null;
    }

    public static class Builder {
        private String name;
        private String identifier;
        private String activity;
        private long startTimeMillis;
        private long endTimeMillis;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            this.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit timeUnit) {
            this.endTimeMillis = timeUnit.toMillis(time);
            return this;
        }

        public Session build() {
            return new Session(this);
        }
    }
}
