/*
 * Two constants, MAIN then AUXILIARY, which compareTo orders by declaration.
 */
package de.bravovia.enums;

public enum ExerciseEquipmentType {
    MAIN,
    AUXILIARY
}
