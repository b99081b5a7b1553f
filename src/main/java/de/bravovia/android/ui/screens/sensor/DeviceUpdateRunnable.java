/*
 * Runnable that refreshes the info page of one device, found by the device's address at the time
 * it runs.
 */
package de.bravovia.android.ui.screens.sensor;

class DeviceUpdateRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final SensorInfoFragment.BravoviaDevice device;

    DeviceUpdateRunnable(final SensorInfoFragment fragment, final SensorInfoFragment.BravoviaDevice device) {
        this.fragment = fragment;
        this.device = device;
    }

    @Override
    public void run() {
        fragment.refreshSensorInfo(device.getAddress());
    }
}
