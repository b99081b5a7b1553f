/*
 * Callback contract through which a SensorBluetoothThread reports attribute events: service
 * discovery, connection state changes, and characteristic reads, writes and change notifications.
 * Each callback passes the reporting thread first, so one listener can serve several connections.
 */
package de.bravovia.android.bluetooth;

import de.bravovia.android.bluetooth.gatt.GattCharacteristic;

public interface AttListener {

	 void onServicesDiscovered(SensorBluetoothThread thread, int status);
	 void onConnectionStateChange(SensorBluetoothThread thread, int status, int newState);
	 void onCharacteristicChanged(SensorBluetoothThread thread,GattCharacteristic characteristic);
	void onCharacteristicWrite(SensorBluetoothThread thread,	GattCharacteristic characteristic, int status);
	void onCharacteristicRead(SensorBluetoothThread thread,GattCharacteristic characteristic, int status);
}
