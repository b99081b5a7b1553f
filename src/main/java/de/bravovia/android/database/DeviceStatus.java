/*
 * Declares three device states: accepted, denied and pending.
 */
package de.bravovia.android.database;

public enum DeviceStatus {
	ACCEPTED, DENIED, PENDING
}
