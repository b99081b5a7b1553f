package de.bravovia.android.sensor;

public interface SensorValueListener {
	
	void notifyVector(int id, float x,float y,float z);
	/**
	 * Same as notifyVector, but also carries a timestamp.
	 */
	void notifyVectorWithTime(int id,long timestamp, float x,float y,float z);
}
