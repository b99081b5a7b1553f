/*
 * Three muscle positions: FRONT, BACK and the combined FRONT_BACK.
 */
package de.bravovia.database.enums;

public enum MusclePosition {
    FRONT, BACK, FRONT_BACK;
}
