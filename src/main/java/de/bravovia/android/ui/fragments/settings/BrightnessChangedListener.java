/*
 * Applies a brightness chosen on the sensor brightness preference to the sensor. The value is
 * handed to the shared SensorBluetoothController, and that controller is then switched to the
 * CONNECTED_ACTIVE connection mode right after it.
 */
package de.bravovia.android.ui.fragments.settings;

import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.android.sensor.SensorBluetoothController;
import de.bravovia.android.ui.screens.preferences.widget.SensorBrightnessPreference;

class BrightnessChangedListener implements SensorBrightnessPreference.OnBrightnessChangedListener {
    BrightnessChangedListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public void onBrightnessChanged(float b) {
        SensorBluetoothController svc = SensorBluetoothController.getInstance();
        svc.setBrightness(b);
        svc.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
    }
}
