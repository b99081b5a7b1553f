/*
 * Declares three status constants: PLANUNG, TERMINIERT and GELOESCHT.
 */
package de.bravovia.android.database;

public enum Status {
	PLANUNG, TERMINIERT, GELOESCHT
}
