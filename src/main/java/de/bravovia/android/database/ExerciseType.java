/*
 * Declares nine fixed exercise category constants with no added behavior.
 */
package de.bravovia.android.database;

public enum ExerciseType {
	CARDIO, STRENGTH, OLYMPIC_WEIGHTLIFTING, PLYOMETRICS, POWERLIFTING, STRETCHING, STRONGMAN, COURSE, FUNCTIONAL
}
