/*
 * Sixteen constants: ordinals zero to eight run from NONE to REPETITION_MAXIMUM, then
 * MUSCLE_FATIGUE through SETPAUSE follow.
 */
package de.bravovia.enums;

public enum StressType {
    NONE,
    VERY_LOW,
    LOW,
    LOW_MIDDLE,
    MIDDLE,
    MIDDLE_HEAVY,
    HEAVY,
    VERY_HEAVY,
    REPETITION_MAXIMUM,
    MUSCLE_FATIGUE,
    RESQUEEZING,
    NEGATIVE_SET,
    WITH_HELP,
    REDUCTION_SET,
    ADDITIONAL_PART_REPETITION,
    SETPAUSE,
}
