/*
 * Four constants with NONE declared last, at ordinal three.
 */
package de.bravovia.enums;

public enum WorkoutEquipment {
    GYM,
    FREE,
    BODY,
    NONE
}
