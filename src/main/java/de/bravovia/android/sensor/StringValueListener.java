package de.bravovia.android.sensor;

/**
 * Device information strings; hardware revision is kept separately in StringListener.
 */
public interface StringValueListener {
	void notifyDeviceName(int id, String name);
	
	void notifySerialNumber(int id, String name);
	
	void notifySoftwareRevision(int id, String firmware);
	
	void notifyManufacturer(int id, String name);
}
