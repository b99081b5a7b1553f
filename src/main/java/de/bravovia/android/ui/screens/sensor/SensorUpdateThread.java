/*
 * Background thread that updates the firmware of the device named in a SensorUpdateClickListener
 * request. It looks up the sensor index by the device address and runs updateFirmware on this
 * thread, then clears the device's version strings. On an IOException it logs, shows the error
 * view on the UI thread if the fragment is still added, and sets the connection mode back to
 * CONNECTED_ACTIVE.
 */
package de.bravovia.android.ui.screens.sensor;

import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.common.log.AppLog;

import java.io.IOException;

class SensorUpdateThread extends Thread {

    final SensorUpdateClickListener request;
    private String logTag = "SensorUpdateThread";

    SensorUpdateThread(SensorUpdateClickListener request, String name) {
        super(name);
        this.request = request;
    }

    @Override
    public void run() {
        try {
            int sensorIndex = request.fragment.sensorManager.indexOfAddress(request.device
                    .getAddress());
            request.fragment.sensorManager.updateFirmware(sensorIndex,
                    request.device.getFirmwareFile());
            // The device's offered and current firmware versions are cleared only after a successful
            // update.
            request.device.setLatestRev("");
            request.device.setFirmwareVersion("");
        } catch (IOException e) {
            AppLog.warning(logTag, "Error during Sensor Update: " + e.getMessage());
            // After detach getActivity() would be null, so the error view is shown only while the
            // fragment is added.
            if (request.fragment.isAdded()) {
                request.fragment.getActivity()
                        .runOnUiThread(new ErrorViewRunnable(this));
            }
            // Only the failure path resets the connection mode here.
            request.fragment.sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
        }
    }
}
