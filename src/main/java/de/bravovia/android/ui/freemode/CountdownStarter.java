/*
 * Schedules a five-second start countdown through StartStopClickListener, either as queued audio
 * items or as delayed posts, depending on withFeedback.
 */
package de.bravovia.android.ui.freemode;

class CountdownStarter implements Runnable {
    final StartStopClickListener countdown;
    final boolean withFeedback;

    CountdownStarter(StartStopClickListener countdown, boolean withFeedback) {
        this.countdown = countdown;
        this.withFeedback = withFeedback;
    }

    @Override
    public void run() {
        // Nothing is scheduled once the workout is finished. With start time T, the numbers 5 to 1
        // are due at T, T+1000, T+2000, T+3000 and T+4000 ms, and the GO cue at T+5000.
        if (!countdown.fragment.workoutManager.isWorkoutFinished()) {
            long startCountdownAt = System.currentTimeMillis();
            countdown.scheduleCountdownTick(5, startCountdownAt, withFeedback);
            countdown.scheduleCountdownTick(4, startCountdownAt + 1000, withFeedback);
            countdown.scheduleCountdownTick(3, startCountdownAt + 2000, withFeedback);
            countdown.scheduleCountdownTick(2, startCountdownAt + 3000, withFeedback);
            countdown.scheduleCountdownTick(1, startCountdownAt + 4000, withFeedback);
            countdown.scheduleGoHint(startCountdownAt + 5000, withFeedback);

        }
    }
}
