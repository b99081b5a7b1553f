/*
 * Runs on the UI thread for each timer tick. It computes the set's elapsed time and refreshes the
 * start wheel and the set's list row only when the whole-second count changes.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.database.enums.SetExerciseType;
import de.bravovia.database.exercise.SetHelper;

class SpeedUpdateRunnable implements java.lang.Runnable {
    final SetTimerTask task;

    SpeedUpdateRunnable(SetTimerTask set_timer_task) {
        task = set_timer_task;
    }

    @Override
    public void run() {
        final long durationMs;
        if (task.owner.set.getExerciseType() == SetExerciseType.CARDIO) {
            durationMs = task.owner.set.getMetrics().getDurationMillis();
        } else {
            durationMs = SetHelper.getDurationMillis(task.owner.set);
        }
        final long secondsNew = durationMs / 1000L;

        // Example: ticks at 900 ms and 1000 ms give 0 and 1 seconds, so only the second tick
        // updates the views. Resumed is checked again because the post may run after the fragment
        // has paused.
        if (task.lastSeconds != secondsNew && task.owner.owner.isResumed()) {
            task.owner.owner.startWheel.updateProgress(durationMs, task.owner.set.getPlanDuration());
            task.owner.owner.exerciseList.refreshSet(task.owner.set);
        }

        // Stored even when the views were not updated.
        task.lastSeconds = secondsNew;
    }
}
