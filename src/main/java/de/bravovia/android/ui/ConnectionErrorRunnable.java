/*
 * Handles a sensor connection error on the UI side. It always refreshes the options menu, shows a
 * short toast when too many sensors are connected, and on a timeout opens ActivityLegacyUpdate
 * with the sensor address in the "mac" extra.
 */
package de.bravovia.android.ui;

import android.content.Intent;
import android.widget.Toast;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.sensor.ConnectionError;
import de.bravovia.android.ui.screens.sensor.ActivityLegacyUpdate;

class ConnectionErrorRunnable implements Runnable {

    final ActivityMain activity;
    final ConnectionError error;
    final String mac;

    ConnectionErrorRunnable(ActivityMain activityMain, ConnectionError connectionError, String str) {
        this.activity = activityMain;
        this.error = connectionError;
        this.mac = str;
    }

    @Override
    public void run() {
        this.activity.invalidateOptionsMenu();
        // Other error values get only the menu refresh.
        if (this.error == ConnectionError.TOO_MANY_CONCURRENT_CONNECTIONS) {
            // Uses the application context from GlobalState; duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(GlobalState.getInstance(), R.string.sensor_connect_failure_too_many_connected_sensors, 0).show();
        } else if (this.error == ConnectionError.TIMEOUT) {
            Intent intent = new Intent(this.activity, ActivityLegacyUpdate.class);
            intent.putExtra("mac", this.mac);
            this.activity.startActivity(intent);
        }
    }
}
