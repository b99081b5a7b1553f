/*
 * Declares six ticket-type constants, from GENERAL through NEW_EQUIPMENT.
 */
package de.bravovia.android.database;

public enum TicketType {
	GENERAL, BUG, SENSOR, APP, NEW_GYM, NEW_EQUIPMENT
}
