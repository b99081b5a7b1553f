/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: a request to
 * delete sessions and data in a time interval.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.Session;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataDeleteRequest {

    private final List<Session> sessions;
    private final long startTimeMillis;
    private final long endTimeMillis;

    private DataDeleteRequest(Builder builder) {
        this.sessions = builder.sessions;
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
    }

    public static class Builder {
        private final List<Session> sessions = new ArrayList<Session>();
        private long startTimeMillis;
        private long endTimeMillis;

        public Builder addSession(Session session) {
            sessions.add(session);
            return this;
        }

        /**
         * Any interval is kept here; Google Fit rejects a start that is not positive or an end not
         * after the start.
         */
        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(startTime);
            this.endTimeMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public DataDeleteRequest build() {
            return new DataDeleteRequest(this);
        }
    }
}
