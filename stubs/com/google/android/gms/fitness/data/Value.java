/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: the value of
 * one field of a data point. An activity is kept by its name.
 */
package com.google.android.gms.fitness.data;

public final class Value {

    private final int format;
    private int intValue;
    private float floatValue;
    private String stringValue;

    Value(int format) {
        this.format = format;
    }

    public int asInt() {
        return intValue;
    }

    public float asFloat() {
        return floatValue;
    }

    public String asString() {
        return stringValue;
    }

    public void setInt(int value) {
        this.intValue = value;
    }

    public void setFloat(float value) {
        this.floatValue = value;
    }

    public void setString(String value) {
        this.stringValue = value;
    }

    public void setActivity(String activity) {
        this.stringValue = activity;
    }

    @Override
    public String toString() {
        if (stringValue != null) {
            return stringValue;
        }
        return format == Field.FORMAT_FLOAT ? String.valueOf(floatValue) : String.valueOf(intValue);
    }
}
