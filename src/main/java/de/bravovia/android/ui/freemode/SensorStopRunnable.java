/*
 * Handles the case where no sensor is connected. It pauses the backend and stops an unfinished set
 * with reason USER_SENSOR, then arms the break timer and shows the counting-up rest state on the
 * start wheel. With one or more sensors still connected, it only redraws the workout list.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.layout.AnimatedStartWheel;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.enums.SetStopReason;

class SensorStopRunnable implements Runnable {
    final AbstractWorkoutFragment fragment;

    SensorStopRunnable(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        int sensorStatus = fragment.sensorManager.getConnectedCount();
        if (sensorStatus == 0) {
            try {
                if (!fragment.workoutManager.isCurrentSetFinished()) {
                    fragment.setStartPending = true;
                    fragment.backendNotifier.togglePause();
                    // The last argument is the connected count, which is always 0 inside this
                    // branch.
                    fragment.workoutManager.stopSet(0d, SetStopReason.USER_SENSOR, sensorStatus);
                }
                // Rest timer and wheel state are set even when the set was already finished.
                fragment.backendNotifier.setBreakTimerArmed(true, false);
                fragment.startWheel.setState(AnimatedStartWheel.WheelState.REST_TIME_COUNT_UP);
            } catch (WorkoutManager2.WorkoutException e) {
                // A failed stop is logged, and the list is still redrawn below.
                AppLog.errorWithCause("SensorStopRunnable", "Stopping the set failed", e);
            }
        }
        // Runs whether or not sensors remain connected.
        fragment.workoutAdapter.notifyDataSetChanged();
    }
}
