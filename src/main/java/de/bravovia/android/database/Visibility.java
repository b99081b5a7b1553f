/*
 * Five visibility states as plain constants, from PUBLIC to NONE.
 */
package de.bravovia.android.database;

public enum Visibility {
	PUBLIC, PROTECTED, PRIVATE, DELETED, NONE;
}
