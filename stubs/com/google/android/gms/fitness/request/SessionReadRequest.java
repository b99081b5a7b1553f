/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: a request to
 * read the sessions, and their data of some data types, in a time interval.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SessionReadRequest {

    private final List<DataType> dataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;

    private SessionReadRequest(Builder builder) {
        this.dataTypes = builder.dataTypes;
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private long startTimeMillis;
        private long endTimeMillis;

        public Builder setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(startTime);
            this.endTimeMillis = timeUnit.toMillis(endTime);
            return this;
        }

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public SessionReadRequest build() {
            return new SessionReadRequest(this);
        }
    }
}
