/*
 * Connection lifecycle callbacks: errors are keyed by device address, while connect and disconnect
 * events use the sensor id.
 */
package de.bravovia.android.sensor;

public interface ConnectionListener {
	
	void onConnectionError(String address,ConnectionError error);
	
	void onConnected(int id);
	
	void onDisconnected(int id);
	
	void onDisconnecting(int id);
}
