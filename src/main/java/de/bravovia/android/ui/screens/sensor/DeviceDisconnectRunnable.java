/*
 * Handles a connection attempt that ended for one address: it clears the connecting flag of the
 * matching visible device, refreshes the index list and sets that device page's connect button
 * back to "Connect".
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

class DeviceDisconnectRunnable implements Runnable {

    final SensorInfoFragment screen;
    final String address;

    DeviceDisconnectRunnable(SensorInfoFragment screen, String address) {
        this.screen = screen;
        this.address = address;
    }

    @Override
    public void run() {
        for (SensorInfoFragment.BravoviaDevice device: screen.visibleDevices) {
            if (device.getAddress().equals(address)) {
                device.setConnecting(false);
                // The break stops at the first match, so only the first device with this address
                // changes.
                break;
            }
        }
        screen.indexAdapter.notifyDataSetChanged();

        View container = screen.pageViews.get(address);
        if (container != null) {
            TextView view = (TextView) container.findViewById(R.id.sensor_info_connect_button);
            screen.setConnectButtonState(view, "Connect");
        }
    }
}
