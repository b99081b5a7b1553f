/*
 * Three sex values; CaloriesCalculator tests only for MALE, so UNKNOWN gets the FEMALE formula.
 */
package de.bravovia.database.enums;

public enum Sex {
    MALE, FEMALE, UNKNOWN
}
