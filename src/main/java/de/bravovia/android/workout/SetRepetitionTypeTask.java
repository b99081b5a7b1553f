/*
 * Labels the manager's open repetition by the fullUp flag: true gives FULL_UP, false gives
 * PART_UP. With no open repetition nothing changes, and nothing is persisted here.
 */
package de.bravovia.android.workout;

import de.bravovia.database.enums.RepetitionType;

class SetRepetitionTypeTask implements Runnable {

    final WorkoutManager2 manager;
    final boolean fullUp;

    SetRepetitionTypeTask(WorkoutManager2 manager, boolean fullUp) {
        this.manager = manager;
        this.fullUp = fullUp;
    }
    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            if (fullUp) {
                this.manager.currentRepetition.setType(RepetitionType.FULL_UP);
            } else {
                this.manager.currentRepetition.setType(RepetitionType.PART_UP);
            }
        }
    }
}
