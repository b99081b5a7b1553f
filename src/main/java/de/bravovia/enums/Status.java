/*
 * Three status constants, PLANUNG, TERMINIERT and GELOESCHT, in declared order.
 */
package de.bravovia.enums;

public enum Status {
    PLANUNG,
    TERMINIERT,
    GELOESCHT
}
