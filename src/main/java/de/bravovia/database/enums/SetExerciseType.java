/*
 * Three set exercise kinds, NONE, CARDIO and STRENGTH, as plain constants.
 */
package de.bravovia.database.enums;

public enum SetExerciseType {
    NONE, CARDIO, STRENGTH;
}
