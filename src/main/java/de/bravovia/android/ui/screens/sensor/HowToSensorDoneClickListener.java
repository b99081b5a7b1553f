/*
 * Closes the sensor how-to screen, first saving the workout-completed flag in settings if the
 * do-not-show-again box is checked.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;

class HowToSensorDoneClickListener implements View.OnClickListener {

    final ActivityHowToSensor activity;

    HowToSensorDoneClickListener(final ActivityHowToSensor activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        if (activity.doNotShowAgainBox.isChecked()) {
            activity.settings.setSensorWorkoutCompleted();
        }
        activity.finish();
    }

}
