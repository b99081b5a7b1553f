/*
 * Two constants; the trailing comma after CARDIO is permitted by Java syntax.
 */
package de.bravovia.enums;

public enum EquipmentType {
    STRENGTH,
    CARDIO,
}
