/*
 * Declares two constants for connected and not-connected states.
 */
package de.bravovia.android.database;

public enum GymStatus {
	CONNECTED, NOT_CONNECTED
}
