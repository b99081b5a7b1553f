/*
 * Starts a firmware update for a sensor after checking its charge and version. A weak, unpowered
 * battery or an already current firmware only shows a toast. Otherwise a SensorUpdateThread runs
 * and the button gives way to a progress bar.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;

class SensorUpdateClickListener implements View.OnClickListener {

    final SensorInfoFragment fragment;
    final SensorBluetoothController.SensorValueCache cache;
    final SensorInfoFragment.BravoviaDevice device;
    final View view;
    final ProgressBar progressBar;

    SensorUpdateClickListener(final SensorInfoFragment fragment, final SensorBluetoothController.SensorValueCache cache, final SensorInfoFragment.BravoviaDevice device, final View view, final ProgressBar progressBar) {
        this.fragment = fragment;
        this.cache = cache;
        this.device = device;
        this.view = view;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(final View v) {
        try {
            // a low charge is only accepted while the sensor is powered
            if (cache.batteryLevel < 15 && !cache.powered) {
                Toast.makeText(v.getContext(), this.fragment.getResources().getString(R.string.bluetooth_update_charge_first), Toast.LENGTH_SHORT).show();
            } else {
                SensorInfoFragment.BravoviaDevice toUpdate = device;
                // Versions are compared as strings, so any difference, not only an older version,
                // leads to an update. A null firmware version throws and is caught below.
                if (!toUpdate.getFirmwareVersion().equals(toUpdate.getLatestRev())) {
                    new SensorUpdateThread(this, "Sensor Update Thread").start();
                    // The cache's updating flag, the view swap and registering the fragment with
                    // the sensor manager all happen after the thread has been started.
                    cache.updating = true;
                    view.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    fragment.sensorManager.addSensorUpdateListener(fragment);
                } else {
                    Toast.makeText(v.getContext(), this.fragment.getResources().getString(R.string.bluetooth_update_no_need), Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception e) {
            // Any exception raised in these steps is reported with the generic update-error toast.
            Toast.makeText(v.getContext(), this.fragment.getResources().getString(R.string.bluetooth_update_error), Toast.LENGTH_SHORT).show();
        }
    }
}
