/*
 * Single callback delivering a sensor's device name as a string.
 */
package de.bravovia.android.sensor;

public interface StringListener {

	void onDeviceName(int id, String firmware);
}
