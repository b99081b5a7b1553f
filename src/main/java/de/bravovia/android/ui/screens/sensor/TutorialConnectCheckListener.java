/*
 * Ends the sensor tutorial only when at least one sensor is connected, saving the connect step as
 * completed. With none connected, the screen stays open and a long failure toast is shown.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.android.sensor.SensorBluetoothController;

class TutorialConnectCheckListener implements View.OnClickListener {

    final ActivitySensorIntro.PlaceholderFragment fragment;

    TutorialConnectCheckListener(final ActivitySensorIntro.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(final View v) {
        // The count comes from the controller's shared instance, not from this fragment's own
        // state.
        if (SensorBluetoothController.getInstance().getConnectedCount() > 0) {
            fragment.eventBus.setSensorConnectCompleted();
            fragment.getActivity().finish();
        } else {
            Toast.makeText(fragment.getActivity(), R.string.tutorial_connect_sensor_confirm_failure, Toast.LENGTH_LONG).show();
        }
    }
}
