/*
 * Overwrites the open repetition's speed with the given value; SetRomTask and StopRepetitionTask
 * keep any nonzero speed rather than recompute it.
 */
package de.bravovia.android.workout;

class SetSpeedTask implements Runnable {
    final WorkoutManager2 manager;
    final double speed;
    SetSpeedTask(WorkoutManager2 manager, double speed) {
        this.manager = manager;
        this.speed = speed;
    }
    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            this.manager.currentRepetition.setSpeed(this.speed);
        }
    }
}
