/*
 * Tells the workout adapter that its whole data set changed, so the list redraws when this is
 * posted.
 */
package de.bravovia.android.ui.freemode;

class RefreshAdapterRunnable implements Runnable {
    final AbstractWorkoutFragment fragment;

    RefreshAdapterRunnable(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
     }

    @Override
    public void run() {
        fragment.workoutAdapter.notifyDataSetChanged();
    }
}
