/*
 * Declares three status values for data: in process, productive and obsolete.
 */
package de.bravovia.android.database;

public enum DataStatus {
	IN_PROCESS, PRODUCTIVE, OBSOLETE
}
