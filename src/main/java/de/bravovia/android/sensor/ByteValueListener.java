package de.bravovia.android.sensor;

public interface ByteValueListener {
	
	/**
	 * Angles arrive as a float array alongside the raw command byte.
	 */
	void notifyAngles(int sensorId,byte command,float[] angles);
	
	void notifyTemperature(int sensorId,float temperature);
}
