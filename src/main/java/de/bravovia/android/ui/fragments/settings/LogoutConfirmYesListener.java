/*
 * Handles Yes in the logout confirmation. It marks the settings fragment as synchronizing, so the
 * fragment's sync callbacks show progress and then log out. It then starts a workout sync and
 * disconnects every sensor.
 */
package de.bravovia.android.ui.fragments.settings;

import android.content.DialogInterface;

import de.bravovia.android.sensor.SensorBluetoothController;
import app.image.loader.ServerConnector;

class LogoutConfirmYesListener implements DialogInterface.OnClickListener {
    LogoutConfirmYesListener(PreferencesFragment.LogoutConfirmDialog dialog) {
        this.dialog = dialog;
    }

    final PreferencesFragment.LogoutConfirmDialog dialog;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PreferencesFragment fragment = PreferencesFragment.findPreferencesFragment(this.dialog);
        if (fragment != null) {
            // The flag must be set before syncWorkouts, since onSyncStarted and onSyncResult read
            // it to choose the logout path.
            fragment.setSynchronizing(true);
            ServerConnector c = ServerConnector.getInstance();
            // The dialog registers itself so it can dismiss itself and unregister on onSyncStarted.
            c.addSyncCallback(this.dialog);
            ServerConnector.getInstance().syncWorkouts();
            SensorBluetoothController.getInstance().disconnectAll();
        }
    }
}
