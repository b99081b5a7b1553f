/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: a request to
 * read data of some data types in a time range.
 */
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DataReadRequest {

    private final List<DataType> dataTypes;
    private final long startTimeMillis;
    private final long endTimeMillis;
    private final int limit;

    private DataReadRequest(Builder builder) {
        this.dataTypes = builder.dataTypes;
        this.startTimeMillis = builder.startTimeMillis;
        this.endTimeMillis = builder.endTimeMillis;
        this.limit = builder.limit;
    }

    public static class Builder {
        private final List<DataType> dataTypes = new ArrayList<DataType>();
        private long startTimeMillis;
        private long endTimeMillis;
        private int limit;

        public Builder read(DataType dataType) {
            dataTypes.add(dataType);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit timeUnit) {
            this.startTimeMillis = timeUnit.toMillis(start);
            this.endTimeMillis = timeUnit.toMillis(end);
            return this;
        }

        /**
         * Google Fit rejects a limit that is not positive; this stub keeps any value.
         */
        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        /**
         * Google Fit's build requires a data type and a valid time range; nothing is checked here.
         */
        public DataReadRequest build() {
            return new DataReadRequest(this);
        }
    }
}
