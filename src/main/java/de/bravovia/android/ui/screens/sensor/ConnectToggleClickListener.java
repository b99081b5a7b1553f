/*
 * Toggles one sensor's link from its button. A connected address is disconnected; otherwise a
 * connection is attempted, and the status view or a toast reflects the result.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

import java.io.IOException;
import java.util.Set;

class ConnectToggleClickListener implements View.OnClickListener {

    final SensorInfoFragment fragment;
    final String address;
    final TextView statusView;

    ConnectToggleClickListener(final SensorInfoFragment fragment, final String address, final TextView statusView) {
        this.fragment = fragment;
        this.address = address;
        this.statusView = statusView;
    }

    @Override
    public void onClick(final View v) {
        // The sensor manager's current set of connected addresses decides which way the toggle
        // goes, not the button's text.
        Set<String> connectedAddresses = fragment.sensorManager.getConnectedAddresses();
        if (connectedAddresses.contains(address)) {
            try {
                fragment.sensorManager.disconnect(address);
            } catch (IOException e) {
                // A failed disconnect is only logged; nothing is shown to the user.
                AppLog.warning(SensorInfoFragment.TAG, "Exception while disconnecting: " + e.getMessage());
            }
        } else {
            // A connectSensor result of 1 marks the button as connecting and 0 shows the
            // too-many-sensors toast. Any other value leaves the UI as it is.
            int connectResult = fragment.connectSensor(address);
            if (connectResult == 1) {
                fragment.setConnectButtonState(statusView, "Connecting");
            } else if (connectResult == 0) {
                Toast.makeText(fragment.context, R.string.cant_connect_more_than_two_sensors, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
