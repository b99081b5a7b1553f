/*
 * Declares four fixed symmetry constants; the type carries no further behavior.
 */
package de.bravovia.android.database;

public enum ExerciseSymmetry {
	SYMMETRIC, ALTERNATING, ONE_SIDE, NONE
}
