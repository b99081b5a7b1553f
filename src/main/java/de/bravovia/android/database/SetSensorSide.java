/*
 * Declares three side constants: LEFT, RIGHT and NONE.
 */
package de.bravovia.android.database;

public enum SetSensorSide {
	LEFT, RIGHT, NONE
}
