/*
 * Sets the headline to the connect-failed text, but only on a tutorial page built from the
 * connect-success layout; any other page is left unchanged.
 */
package de.bravovia.android.ui.screens.sensor;

import android.widget.TextView;

import de.bravovia.android.R;

class ConnectFailHeadlineRunnable implements Runnable {
    final ActivitySensorIntro.PlaceholderFragment fragment;

    ConnectFailHeadlineRunnable(final ActivitySensorIntro.PlaceholderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.layoutRes == R.layout.tutorial_sensor_connect_success) {
            ((TextView) fragment.getView().findViewById(R.id.headline)).setText(R.string.tutorial_sensor_connect_fail_headline);
        }
    }
}
