/*
 * Three data states, IN_PROCESS, PRODUCTIVE and OBSOLETE, as plain constants.
 */
package de.bravovia.database.enums;

public enum  DataStatus {
    IN_PROCESS,
    PRODUCTIVE,
    OBSOLETE
}
