/*
 * Two equipment kinds, STRENGTH and CARDIO, as plain constants.
 */
package de.bravovia.database.enums;

public enum EquipmentType {
    STRENGTH, CARDIO
}
