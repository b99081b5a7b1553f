/*
 * Three constants with NONE declared first, so NONE has ordinal zero.
 */
package de.bravovia.enums;

public enum StandardWorkoutType {
    NONE,
    STANDARD,
    PREMIUM
}
