/*
 * Callbacks for a three-component vector, with or without a timestamp.
 */
package de.bravovia.android.sensor;

public interface SensorValueListener {
	
	void onVector(int id, float x,float y,float z);
	void onVectorWithTime(int id,long timestamp, float x,float y,float z);
}
