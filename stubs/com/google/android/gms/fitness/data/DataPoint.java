/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: one data point
 * of a data source, with its time interval and field values.
 */
package com.google.android.gms.fitness.data;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class DataPoint {

    private final DataSource dataSource;
    private long startTimeNanos;
    private long timestampNanos;
    private final Map<Field, Value> values = new HashMap<Field, Value>();

    private DataPoint(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    public static DataPoint create(DataSource dataSource) {
        return new DataPoint(dataSource);
    }

    public DataPoint setTimeInterval(long startTime, long endTime, TimeUnit timeUnit) {
        this.startTimeNanos = timeUnit.toNanos(startTime);
        this.timestampNanos = timeUnit.toNanos(endTime);
        return this;
    }

    public DataPoint setTimestamp(long timestamp, TimeUnit timeUnit) {
        this.timestampNanos = timeUnit.toNanos(timestamp);
        return this;
    }

    public long getTimestamp(TimeUnit timeUnit) {
        return timeUnit.convert(timestampNanos, TimeUnit.NANOSECONDS);
    }

    /**
     * Any field gets a value holder here, even one outside the data type; Google Fit throws
     * IllegalArgumentException for such a field.
     */
    public Value getValue(Field field) {
        Value value = values.get(field);
        if (value == null) {
            value = new Value(field.getFormat());
            values.put(field, value);
        }
        return value;
    }
}
