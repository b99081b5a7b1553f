/*
 * Three sensor sides for a set: LEFT, RIGHT and NONE.
 */
package de.bravovia.database.enums;

public enum SetSensorSide {
    LEFT, RIGHT, NONE
}
