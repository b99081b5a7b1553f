/*
 * Rebuilds the workout screen in order: it invalidates the options menu, reloads the workout
 * adapter, clears the adapter's selection and refreshes the rest of the workout UI.
 */
package de.bravovia.android.ui.freemode;

class RefreshRunnable implements Runnable {
    final AbstractWorkoutFragment fragment;

    RefreshRunnable(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.invalidateMenu();
        fragment.workoutAdapter.reload();

        fragment.workoutAdapter.clearSelection();
        fragment.refreshWorkoutUi();
    }
}
