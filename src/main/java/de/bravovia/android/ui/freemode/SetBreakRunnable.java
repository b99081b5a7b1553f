/*
 * Records a rest period. It shows the start and end times on the next-exercise overlay, stores
 * endTime minus startTime as the break of the last finished set, and refreshes that set's row.
 * When there is no last set, only the overlay changes.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.database.Set;

class SetBreakRunnable implements Runnable {
    final AbstractWorkoutFragment fragment;
    final long startTime;
    final long endTime;

    SetBreakRunnable(AbstractWorkoutFragment fragment, long startTime, long endTime) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void run() {
        fragment.nextExerciseOverlay.updateRestTime(startTime, endTime);
        Set lastFinishedSet = fragment.workoutManager.getLastSet();

        if (lastFinishedSet != null) {
            // Example: startTime 10000 and endTime 70000 store a break of 60000, in the same unit
            // as the two times.
            lastFinishedSet.setSetBreak(endTime - startTime);
            fragment.exerciseList.refreshSet(lastFinishedSet);
        }
    }
}
