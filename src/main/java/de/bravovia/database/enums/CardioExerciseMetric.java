/*
 * Two cardio metrics, heart rate and count delta, as plain constants.
 */
package de.bravovia.database.enums;

public enum CardioExerciseMetric {
    HEART_RATE, COUNT_DELTA
}
