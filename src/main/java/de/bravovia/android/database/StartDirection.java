/*
 * Declares five start-direction constants, including UNKNOWN and NONE.
 */
package de.bravovia.android.database;

public enum StartDirection {
	POSITIVE, NEGATIVE, BOTH, UNKNOWN, NONE
}
