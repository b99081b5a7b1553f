/*
 * Turns a positive dialog click into the system request to switch Bluetooth on. The request is
 * started from the sensor info fragment, so the answer comes back to that fragment.
 */
package de.bravovia.android.ui.screens.sensor;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;

class BluetoothEnableClickListener implements DialogInterface.OnClickListener {
    final SensorInfoFragment fragment;

    BluetoothEnableClickListener(final SensorInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Request code 1 is the value the fragment's result handling receives once the user
        // accepts or declines the prompt.
        fragment.startActivityForResult(enableBTIntent, 1);
    }
}
