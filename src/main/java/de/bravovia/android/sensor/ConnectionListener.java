package de.bravovia.android.sensor;

public interface ConnectionListener {
	
	/**
	 * Errors carry the device address, unlike the id-based callbacks below.
	 */
	void notifyConnectionError(String address,ConnectionError error);
	
	void notifyConnected(int id);
	
	void notifyDisconnected(int id);
	
	void notifyConnecting(int id);
}
