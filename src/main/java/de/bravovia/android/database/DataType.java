/*
 * Declares six data type constants, from SYNCHRON to MANUAL and NONE.
 */
package de.bravovia.android.database;

public enum DataType {
	SYNCHRON, ASYNCHRON, DIFFERENT_SEGMENT, SINGLE_SENSOR, MANUAL, NONE
}
