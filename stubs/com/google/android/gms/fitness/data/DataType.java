/*
 * Stand-in for Google Fit (com.google.android.gms.fitness), which no registry serves: the data types
 * the app reads and writes, by name.
 */
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta");
    public static final DataType TYPE_ACTIVITY_SEGMENT = new DataType("com.google.activity.segment");
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended");
    public static final DataType TYPE_HEIGHT = new DataType("com.google.height");
    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight");
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("com.google.body.fat.percentage");
    public static final DataType TYPE_WORKOUT_EXERCISE = new DataType("com.google.activity.exercise");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }
}
