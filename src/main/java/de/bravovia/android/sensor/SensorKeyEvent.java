/*
 * Key and tap events a sensor can report, plus CLICK_FROM_UI.
 */
package de.bravovia.android.sensor;

public enum SensorKeyEvent {
	
	SENSOR_KEY_RELEASED,
	SENSOR_KEY_PRESSED,
	SENSOR_KEY_SINGLE_CLICK,
	SENSOR_KEY_DOUBLE_CLICK,
	SENSOR_DOUBLE_TAP,
	CLICK_FROM_UI;
}
