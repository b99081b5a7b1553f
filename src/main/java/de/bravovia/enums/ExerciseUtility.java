/*
 * Two constants, BASIC then AUXILIARY, so BASIC has ordinal zero.
 */
package de.bravovia.enums;

public enum ExerciseUtility {
    BASIC,
    AUXILIARY
}
