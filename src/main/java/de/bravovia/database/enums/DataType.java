/*
 * Six data kinds as plain constants, with NONE as the last one.
 */
package de.bravovia.database.enums;

public enum  DataType {
    SYNCHRON, ASYNCHRON, DIFFERENT_SEGMENT, SINGLE_SENSOR, MANUAL, NONE
}
