/*
 * Three cardio count modes, NONE, AVERAGE and SUM, as plain constants.
 */
package de.bravovia.database.enums;

public enum CardioCountType {
    NONE, AVERAGE, SUM;
}
