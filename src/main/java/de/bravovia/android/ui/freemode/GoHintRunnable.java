/*
 * Shows "GO!" as the final countdown hint on the start wheel, unless the workout has finished by
 * then.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.ui.layout.AnimatedStartWheel;

class GoHintRunnable implements Runnable {
    final StartStopClickListener countdown;

    GoHintRunnable(StartStopClickListener countdown) {
        this.countdown = countdown;
    }

    @Override
    public void run() {
        if (!countdown.fragment.workoutManager.isWorkoutFinished()) {
            countdown.fragment.startWheel.setHintText("GO!");
            countdown.fragment.startWheel.setState(AnimatedStartWheel.WheelState.HINT);
        }
    }
}
