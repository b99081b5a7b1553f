/*
 * Five ratings ordered from VERY_BAD to VERY_GOOD, so the ordinal rises from zero to four.
 */
package de.bravovia.enums;

public enum WorkoutFeeling {
    VERY_BAD,
    BAD,
    AVERAGE,
    GOOD,
    VERY_GOOD
}
