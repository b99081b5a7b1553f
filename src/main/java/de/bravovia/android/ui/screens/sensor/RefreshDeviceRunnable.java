/*
 * Runnable that refreshes the sensor info page for a stored address when it runs.
 */
package de.bravovia.android.ui.screens.sensor;

class RefreshDeviceRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final String address;

    RefreshDeviceRunnable(final SensorInfoFragment fragment, final String address) {
        this.fragment = fragment;
        this.address = address;
    }

    @Override
    public void run() {
        fragment.refreshSensorInfo(address);
    }
}
