/*
 * Three sensor settings, DIFFERENT, SWITCHING and NONE, as plain constants.
 */
package de.bravovia.database.enums;

public enum SensorSetting {
    DIFFERENT, SWITCHING, NONE
}
