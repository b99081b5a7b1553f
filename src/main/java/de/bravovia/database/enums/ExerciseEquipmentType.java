/*
 * Two exercise equipment kinds, MAIN and AUXILIARY, as plain constants.
 */
package de.bravovia.database.enums;

public enum ExerciseEquipmentType {
    MAIN, AUXILIARY
}
