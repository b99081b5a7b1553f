/*
 * Sets the headline to the connect-success text, but only on a tutorial page built from the
 * connect-success layout; other pages are left unchanged.
 */
package de.bravovia.android.ui.screens.sensor;

import android.widget.TextView;

import de.bravovia.android.R;

class ConnectSuccessHeadlineRunnable implements Runnable {
    final ActivitySensorIntro.PlaceholderFragment fragment;

    ConnectSuccessHeadlineRunnable(final ActivitySensorIntro.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.layoutRes == R.layout.tutorial_sensor_connect_success) {
            ((TextView) fragment.getView().findViewById(R.id.headline)).setText(R.string.tutorial_sensor_connect_success_headline);
        }
    }
}
