package de.bravovia.android.sensor;

/**
 * On/off state changes of the sensor, one callback per flag.
 */
public interface BooleanValueListener {

	void notifyLedActive(int id, boolean active);

	void notifyPositionValid(int id, boolean state);
	
	void notifyCharging(int id, boolean state);
	
	void notifyCalibrated(int id, boolean state);
	void notifyMoving(int id, boolean state);
	void notifyPaused(int id, boolean state);
	
}
