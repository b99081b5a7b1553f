/*
 * Stores a duration on the manager's open repetition, narrowing the long to int; without an open
 * repetition the value is dropped.
 */
package de.bravovia.android.workout;

class SetDurationTask implements Runnable {
    final WorkoutManager2 manager;
    final long duration;

    SetDurationTask(WorkoutManager2 manager, long duration) {
        this.manager = manager;
        this.duration = duration;
    }

    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            this.manager.currentRepetition.setDuration((int) this.duration);
        }
    }
}
