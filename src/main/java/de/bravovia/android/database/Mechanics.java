/*
 * Declares three constants, NONE, ISOLATED and COMPOUND, with no behavior.
 */
package de.bravovia.android.database;

public enum Mechanics {
	NONE, ISOLATED, COMPOUND
}
