/*
 * Declares four time-of-day constants, from MORNING to EVENING.
 */
package de.bravovia.android.database;

public enum TimeOfDay {

	MORNING, NOON, AFTERNOON, EVENING

}
