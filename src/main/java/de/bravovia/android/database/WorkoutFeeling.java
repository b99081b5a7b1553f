/*
 * Five feeling grades from VERY_BAD to VERY_GOOD, plus NONE.
 */
package de.bravovia.android.database;

public enum WorkoutFeeling {
	VERY_BAD, BAD, AVERAGE, GOOD, VERY_GOOD, NONE;
}
