package de.bravovia.android.ui.screens.sensor;

import android.bluetooth.BluetoothAdapter;
import android.view.View;

import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.common.log.AppLog;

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
            // Success shows the done page. A false result leaves the progress screen as it is; an
            // IOException shows the continue view again, so the user can retry.
            boolean success = SensorBluetoothController.flashLegacySensor(listener.activity, BluetoothAdapter.getDefaultAdapter().getRemoteDevice(listener.legacyUpdate.macAddress));
            if (success) {
                listener.legacyUpdate.runOnUiThread(new UpdateFinishedRunnable(this));
            }
        } catch (IOException e) {
            AppLog.debug("LegacyUpdate", "Upgrade failed: " + e.getMessage());
            listener.legacyUpdate.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.legacyUpdate.continueLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }
}
