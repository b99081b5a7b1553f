/*
 * Records whether the manager's open repetition has an error; the flag is set only on the
 * in-memory object and is dropped when no repetition is open.
 */
package de.bravovia.android.workout;

class SetErrorTask implements Runnable {

    final WorkoutManager2 manager;
    final boolean hasError;

    SetErrorTask(WorkoutManager2 manager, boolean hasError) {
        this.manager = manager;
        this.hasError = hasError;
    }

    @Override
    public void run() {
        if (this.manager.currentRepetition != null) {
            this.manager.currentRepetition.setHasError(hasError);
        }
    }
}
