/*
 * Three exercise utility kinds, NONE, BASIC and AUXILIARY, as plain constants.
 */
package de.bravovia.database.enums;

public enum ExerciseUtility {
    NONE, BASIC, AUXILIARY;
}
