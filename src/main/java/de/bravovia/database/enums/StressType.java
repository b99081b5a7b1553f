/*
 * Stress levels, each with a load factor: NONE is 0, the graded levels climb from 0.6125 to 0.985,
 * and the last seven all carry 1.
 */
package de.bravovia.database.enums;

public enum StressType {
    NONE(0.0),
    VERY_LOW(0.6125),
    LOW(0.675),
    LOW_MIDDLE(0.7375),
    MIDDLE(0.8),
    MIDDLE_HEAVY(0.8625),
    HEAVY(0.925),
    VERY_HEAVY(0.9625),
    REPETITION_MAXIMUM(0.985),
    MUSCLE_FATIGUE(1d),
    RESQUEEZING(1d),
    NEGATIVE_SET(1d),
    WITH_HELP(1d),
    REDUCTION_SET(1d),
    ADDITIONAL_PART_REPETITION(1d),
    SETPAUSE(1d);

    private double stressValue;

    StressType(double stressValue) {
        this.stressValue = stressValue;
    }

    public double getStressValue() {
        return stressValue;
    }

}
