/*
 * Creates the workout adapter through setupWorkoutAdapter if it does not exist yet, then enables
 * the navigation drawer on the host. The host activity is cast to ActivityMain, so it must be one.
 */
package de.bravovia.android.ui.freemode;

import de.bravovia.android.ui.ActivityMain;

class ShowActivityRunnable implements Runnable {
    final AbstractWorkoutFragment fragment;

    ShowActivityRunnable(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.workoutAdapter == null) {
            fragment.setupWorkoutAdapter();
        }
        ((ActivityMain) fragment.getActivity()).setDrawerEnabled(true);
    }
}
