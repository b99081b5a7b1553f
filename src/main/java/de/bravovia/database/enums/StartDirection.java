/*
 * Five start directions, with both UNKNOWN and NONE as separate values.
 */
package de.bravovia.database.enums;

public enum StartDirection {
    POSITIVE, NEGATIVE, BOTH, UNKNOWN, NONE
}
