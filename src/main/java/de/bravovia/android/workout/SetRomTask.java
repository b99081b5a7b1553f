/*
 * Stores a range of motion on the manager's open repetition, doing nothing when none is open.
 */
package de.bravovia.android.workout;

import de.bravovia.database.metrics.Statistics;

class SetRomTask implements Runnable {
    final WorkoutManager2 manager;
    final double rom;
    SetRomTask(WorkoutManager2 manager, double rom) {
        this.manager = manager;
        this.rom = rom;
    }
    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            this.manager.currentRepetition.setRom(this.rom);
            // A speed already set, for example by SetSpeedTask, is kept; a speed of exactly 0 is
            // replaced by Statistics.meanVelocity of the repetition.
            if (this.manager.currentRepetition.getSpeed() == 0D) {
                this.manager.currentRepetition.setSpeed(Statistics.meanVelocity(this.manager.currentRepetition));
            }
        }
    }
}
