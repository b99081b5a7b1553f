/*
 * Declares three constants, NONE, BASIC and AUXILIARY, with no added behavior.
 */
package de.bravovia.android.database;

public enum ExerciseUtility {
	NONE,BASIC,AUXILIARY
}
