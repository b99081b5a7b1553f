/*
 * Two value kinds, ABSOLUTE and RELATIV, with no behaviour of their own.
 */
package de.bravovia.android.database;

public enum ValueType {
	ABSOLUTE, RELATIV;
}
