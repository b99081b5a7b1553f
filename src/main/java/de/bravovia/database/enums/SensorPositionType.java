/*
 * Two sensor positions, MAIN and SECOND, as plain constants.
 */
package de.bravovia.database.enums;

public enum SensorPositionType {
    MAIN, SECOND
}
