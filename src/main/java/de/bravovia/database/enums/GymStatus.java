/*
 * Two gym states, CONNECTED and NOT_CONNECTED, as plain constants.
 */
package de.bravovia.database.enums;

public enum GymStatus {
    CONNECTED, NOT_CONNECTED
}
