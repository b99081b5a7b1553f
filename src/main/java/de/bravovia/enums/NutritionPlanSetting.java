/*
 * Three setting constants, with NORMAL between DIET and MASS by ordinal.
 */
package de.bravovia.enums;

public enum NutritionPlanSetting {
    DIET,
    NORMAL,
    MASS
}
