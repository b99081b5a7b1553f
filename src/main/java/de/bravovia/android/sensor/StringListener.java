package de.bravovia.android.sensor;

public interface StringListener {

	/**
	 * Separate from StringValueListener; SensorEventListener extends both.
	 */
	void notifyHardwareRevision(int id, String firmware);
}
