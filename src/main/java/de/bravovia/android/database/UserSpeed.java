/*
 * Four speed levels, in declaration order from NONE to FAST.
 */
package de.bravovia.android.database;

public enum UserSpeed {
	NONE,
	SLOW,
	MODERATE,
	FAST
}
