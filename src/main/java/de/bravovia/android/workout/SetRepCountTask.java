/*
 * Writes the performed full and partial repetition counts to a set, saves the set and notifies the
 * builder's listeners.
 */
package de.bravovia.android.workout;

import de.bravovia.android.workout.WorkoutManager2.WorkoutBuilder;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.Set;

class SetRepCountTask implements Runnable {

    final WorkoutBuilder builder;
    final Set set;
    final int repCount;
    final int partialRepCount;

    SetRepCountTask(final WorkoutBuilder builder, final Set set, final int repCount, final int partialRepCount) {
        this.builder = builder;
        this.set = set;
        this.repCount = repCount;
        this.partialRepCount = partialRepCount;
    }

    @Override
    public void run() {
        // A null set only produces a warning in the log; nothing is written or notified.
        if (set != null) {
            AppLog.debug("WorkoutManager", "Setting repCount: " + repCount + " and partialRepCount: " + partialRepCount + " for Set ID " + set.getId());
            // Both counts are replaced, not added to: repCount 8 and partialRepCount 1 leave
            // exactly 8 and 1 on the set.
            set.setRepetitionCount(repCount);
            set.setPartialRepetitionCount(partialRepCount);
            builder.setDao.update(set);
            builder.notifySetUpdated(set);
        } else {
            AppLog.warning("WorkoutManager", "Setting repCount to null Set");
        }
    }

}
