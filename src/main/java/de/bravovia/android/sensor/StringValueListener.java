/*
 * Callbacks delivering a sensor's hardware, software and firmware revisions and its serial number
 * as strings, keyed by sensor id.
 */
package de.bravovia.android.sensor;

public interface StringValueListener {
	void onHardwareRevision(int id, String name);
	
	void onSerialNumber(int id, String name);
	
	void onSoftwareRevision(int id, String firmware);
	
	void onFirmwareRevision(int id, String name);
}
