/*
 * Three standard workout kinds, NONE, STANDARD and PREMIUM, as plain constants.
 */
package de.bravovia.database.enums;

public enum StandardWorkoutType {
    NONE,
    STANDARD,
    PREMIUM;
}
