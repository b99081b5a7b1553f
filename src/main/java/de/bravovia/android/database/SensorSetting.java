/*
 * Declares three sensor-setting constants, including NONE.
 */
package de.bravovia.android.database;

public enum SensorSetting {
	DIFFERENT, SWITCHING, NONE
}
