package de.bravovia.android.backend.metrics;

/**
 * Holds one metric point: a value, a time, and an optional flag. isFlag treats a null flag as
 * false.
 */
public class MetricSample {
    private Boolean flag = null;
    private long time;
    private double value;

    public MetricSample(double value, long time, Boolean flag) {
        this.value = value;
        this.time = time;
        this.flag = flag;
    }

    public long getTime() {
        return this.time;
    }

    public double getValue() {
        return this.value;
    }

    public boolean isFlag() {
        if (this.flag == null) {
            return false;
        }
        return this.flag.booleanValue();
    }
}
