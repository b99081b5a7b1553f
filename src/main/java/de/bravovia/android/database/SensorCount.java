/*
 * Declares five sensor-count constants, from ONE through NONE.
 */
package de.bravovia.android.database;

public enum SensorCount {
	ONE, TWO, ONE_COPIED, ZERO, NONE
}
