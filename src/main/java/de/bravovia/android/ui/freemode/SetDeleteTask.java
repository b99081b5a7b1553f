package de.bravovia.android.ui.freemode;

import de.bravovia.database.Set;

/**
 * Lets the removed set's row shrink; the adapter drops the set afterwards.
 */
class SetDeleteTask implements Runnable {
    final AbstractWorkoutFragment fragment;
    final Set set;

    SetDeleteTask(AbstractWorkoutFragment fragment, Set set) {
        this.fragment = fragment;
        this.set = set;
    }

    @Override
    public void run() {
        fragment.workoutAdapter.requestSetAnimation(set);
    }
}
