/*
 * Removes a set through the manager's workout builder.
 */
package de.bravovia.android.workout;

import de.bravovia.database.Set;

class RemoveSetTask2 implements Runnable {
    final WorkoutManager2 manager;
    final Set set;

    RemoveSetTask2(WorkoutManager2 manager, Set set) {
        this.manager = manager;
        this.set = set;
    }

    @Override
    public void run() {
        // lastSet is cleared first when it is this set, so a later StartSetTask does not write a
        // set break into the removed set.
        if(this.manager.lastSet != null && this.manager.lastSet.equals(this.set)) {
            this.manager.lastSet = null;
        }
        this.manager.getWorkoutBuilder().removeSet(this.set);
    }
}
