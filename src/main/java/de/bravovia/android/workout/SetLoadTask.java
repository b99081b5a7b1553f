/*
 * Records the load actually used for a set, persists it, notifies listeners and refreshes the
 * repetition statistics.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Set;

class SetLoadTask implements Runnable {

    final WorkoutBuilder builder;
    final double load;
    final Set set;

    SetLoadTask(final WorkoutBuilder builder, final double load, final Set set) {
        this.builder = builder;
        this.load = load;
        this.set = set;
    }

    @Override
    public void run() {
        AppLog.debug("BW: WorkoutManager: setLoadForSet", "Setting load to " + load);
        // setLoad, not setPlanLoad: this changes the performed load, not the planned one.
        set.setLoad(load);
        builder.setDao.update(set);
        builder.notifySetUpdated(set);
        // Runs last, after the set already holds the new load and has been saved.
        WorkoutManager2.updateRepetitionStatistics(set);
    }

}
