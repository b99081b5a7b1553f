/*
 * Declares four change-log constants: INSERTED, UPDATED, DELETED and NONE.
 */
package de.bravovia.android.database;

public enum LogType {
	INSERTED, UPDATED, DELETED, NONE
}
