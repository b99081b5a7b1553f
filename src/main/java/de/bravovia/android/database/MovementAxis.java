/*
 * Declares four axis constants, Z, XY, XYZ and NONE, with no behavior.
 */
package de.bravovia.android.database;

public enum MovementAxis {
	Z, XY, XYZ, NONE
}
