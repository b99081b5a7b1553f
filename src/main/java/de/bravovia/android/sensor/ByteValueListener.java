/*
 * Callbacks for angle data keyed by sensor id: an angle array tagged with a command byte, or a
 * single float.
 */
package de.bravovia.android.sensor;

public interface ByteValueListener {
	
	void onAngles(int sensorId,byte command,float[] angles);
	
	void onAngle(int sensorId,float temperature);
}
