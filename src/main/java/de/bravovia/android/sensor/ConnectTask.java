/*
 * Background thread that connects one device address. It stops the owner's scan, asks the owner to
 * connect that device within the timeout, and reports NOT_FOUND for it if the owner does not
 * return it. Finally it removes its address from the owner's connectingThreads.
 */
package de.bravovia.android.sensor;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

import de.bravovia.common.log.AppLog;

class ConnectTask extends Thread {
	final String address;
	final Context context;
	final SensorBluetoothController owner;
	final int timeout;
	ConnectTask(SensorBluetoothController owner,String name, String address, Context context, int timeout) {
		super(name);
		this.owner = owner;
		this.address = address;
		this.context = context;
		this.timeout = timeout;
	}
	@Override
	public void run() {
		owner.stopScan();
		Set<BluetoothDevice> bList = new HashSet<BluetoothDevice>();
		bList.add(owner.bluetoothAdapter.getRemoteDevice(address));
		// removeAll keeps only devices that connectDevices did not return; for example, an empty
		// result leaves the single device in bList, so it gets a NOT_FOUND error.
		bList.removeAll(owner.connectDevices(context, null, bList,timeout));
		try {
			// Exceptions thrown by the error callback are caught and logged, so the removal below
			// still runs.
			for(BluetoothDevice failed:bList){
				owner.notifyConnectionError(failed.getAddress(),ConnectionError.NOT_FOUND);
			}

		}catch(Exception e){
			AppLog.error("SensorBluetoothController","Exception while delivering onFailed() callback: "+e.toString());
			owner.logError(e);
		}
		// Locks the owner's shared connectingThreads collection, so this removal can't interleave
		// with other threads updating it.
		synchronized(owner.connectingThreads){
			owner.connectingThreads.remove(address);
		}
	}
}
