/*
 * Last step of the start countdown. It sends a UI click to the backend notifier, the same event a
 * sensor key press produces, and then clears workoutEnded.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.sensor.SensorKeyEvent;

class ClickUnlockRunnable implements Runnable {
    final DelayedUnlockRunnable parent;

    ClickUnlockRunnable(DelayedUnlockRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.fragment.backendNotifier.handleSensorKey(SensorKeyEvent.CLICK_FROM_UI, 0);
        // Cleared after the click because StartStopClickListener ignores taps while workoutEnded
        // is true.
        parent.listener.fragment.workoutEnded = false;
    }
}
