/*
 * Declares three set-type constants: FIRST, SECOND and NONE.
 */
package de.bravovia.android.database;

public enum SetType {
	FIRST, SECOND, NONE
}
