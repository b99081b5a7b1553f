/*
 * Nine equipment categories as plain constants, with no fields or methods.
 */
package de.bravovia.database.enums;

public enum EquipmentCategory {
    FREE_WEIGHTS, MACHINE, ADDITIONAL, BODY, CABEL, ASSISTENT, MULTIPRESS, WEIGHTED, CARDIO
}
