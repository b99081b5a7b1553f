/*
 * Writes a sensor's name into the name field of its info page, found in pageViews by address. If
 * no page exists for that address, nothing happens.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

class SetDeviceNameRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final String address;
    final String name;

    SetDeviceNameRunnable(final SensorInfoFragment fragment, final String address, final String name) {
        this.fragment = fragment;
        this.address = address;
        this.name = name;
    }

    @Override
    public void run() {
        View view = fragment.pageViews.get(address);
        if (view != null) {
            TextView deviceName = (TextView) view.findViewById(R.id.sensor_info_name);
            deviceName.setText(name);
        }
    }
}
