/*
 * Completion callback for the selection tutorial. Running it stores in the settings that the
 * tutorial was seen, so onResume stops showing it.
 */
package de.bravovia.android.ui.screens.misc;

class RefreshRunnable implements Runnable {
    final FragmentWorkoutModeSelection fragment;

    RefreshRunnable(FragmentWorkoutModeSelection fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.settings.setWorkoutModeSelectionCompleted();
    }
}
