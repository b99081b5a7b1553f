/*
 * Shows one countdown number as a hint on the start wheel, unless the workout finished before the
 * tick ran. It runs either as a delayed post on the wheel or as the end callback of an audio tick.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.ui.layout.AnimatedStartWheel;

class CountdownTickRunnable implements Runnable {
    final StartStopClickListener countdown;
    final int count;

    CountdownTickRunnable(StartStopClickListener countdown, int count) {
        this.countdown = countdown;
        this.count = count;
    }

    @Override
    public void run() {
        if (!countdown.fragment.workoutManager.isWorkoutFinished()) {
            countdown.fragment.startWheel.setHintText(String.valueOf(count));
            countdown.fragment.startWheel.setState(AnimatedStartWheel.WheelState.HINT);
        }
    }
}
