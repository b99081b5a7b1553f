/*
 * Takes a repetition and passes it to the manager's repetition DAO as an update; the repetition
 * itself is not changed here.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Repetition;

class RemoveRepetitionTask implements Runnable {
    final WorkoutManager2 manager;
    final Repetition repetition;

    RemoveRepetitionTask(WorkoutManager2 manager, Repetition repetition) {
        this.manager = manager;
        this.repetition = repetition;
    }

    @Override
    public void run() {
        this.manager.repetitionDao.update(repetition);
    }
}
