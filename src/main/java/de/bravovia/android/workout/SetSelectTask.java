/*
 * Makes a set current on a WorkoutManager2, records the given previous set as lastSet, and
 * notifies listeners that the set was updated.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Set;

class SetSelectTask implements Runnable {

    final WorkoutManager2 workout;

    final Set set;

    final Set previousSet;

    SetSelectTask(WorkoutManager2 workout, Set currentSet, Set previousSet) {
        this.workout = workout;
        this.set = currentSet;
        this.previousSet = previousSet;
    }

    @Override
    public void run() {
        this.workout.currentSet = this.set;
        this.workout.lastSet = this.previousSet;
        this.workout.notifySetUpdated(this.set);
    }
}
