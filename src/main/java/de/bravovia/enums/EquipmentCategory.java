/*
 * Seven equipment category constants whose ordinals follow their declaration order.
 */
package de.bravovia.enums;

public enum EquipmentCategory {
    FREE_WEIGHTS,
    MACHINE,
    ADDITIONAL,
    BODY,
    CABEL,
    ASSISTENT,
    MULTIPRESS
}
