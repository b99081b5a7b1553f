/*
 * Single callback reporting a battery level as an int for a sensor id.
 */
package de.bravovia.android.sensor;

public interface IntValueListener {

	void onBatteryLevel(int id,int updateSession);
}
