package de.bravovia.android.ui.screens.sensor;

import android.bluetooth.BluetoothAdapter;

import de.bravovia.android.sensor.SensorBluetoothController;

import java.io.IOException;

/**
 * Flashes a legacy sensor off the UI thread.
 */
class SensorFirmwareUpdateThread extends Thread {

    final LegacyUpdateClickListener listener;

    SensorFirmwareUpdateThread(final LegacyUpdateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            // Only success is reported. A false result or an IOException leaves the progress
            // screen as it is.
            boolean success = SensorBluetoothController.flashLegacySensor(listener.activity, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(listener.legacyUpdate.macAddress));
            if (success) {
                listener.legacyUpdate.runOnUiThread(new UpdateFinishedRunnable(this));
            }
        } catch (IOException e) {
        }
    }
}
