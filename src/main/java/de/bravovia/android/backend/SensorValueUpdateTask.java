package de.bravovia.android.backend;

import app.image.loader.ServerConnector;
import de.bravovia.android.sensor.SensorBluetoothController;

/**
 * Asks the server connector for a firmware download for the cached software revision and sensor
 * uuid. The values are read when the task runs, not when it is created.
 */
class SensorValueUpdateTask implements Runnable {

	final StrengthAppController controller;
	final SensorBluetoothController.SensorValueCache cache;

	SensorValueUpdateTask(StrengthAppController controller, final SensorBluetoothController.SensorValueCache cache) {
		this.controller = controller;
		this.cache = cache;
	}

	@Override
	public void run() {
		ServerConnector.getInstance().downloadFirmware(cache.softwareRevision, cache.uuid);
	}

}
