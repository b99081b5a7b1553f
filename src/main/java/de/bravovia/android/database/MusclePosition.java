/*
 * Declares three position constants, FRONT, BACK and FRONT_BACK, with no behavior.
 */
package de.bravovia.android.database;

public enum MusclePosition {
	FRONT, BACK, FRONT_BACK
}
