package de.bravovia.android.ui.freemode;

import android.view.View;

import de.bravovia.android.ui.layout.AnimatedStartWheel;

/**
 * Puts the screen into its finished state: no add button, finished text and feedback button
 * shown, share button set up, wheel off and the menu rebuilt so the finish item hides.
 */
class WorkoutFinishTask implements Runnable {
    final AbstractWorkoutFragment fragment;

    WorkoutFinishTask(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.workoutEnded = true;
        if (fragment.workoutAdapter != null) {
            fragment.workoutAdapter.setShowAddButton(false);
        }
        fragment.finishedText.setVisibility(View.VISIBLE);
        fragment.feedbackButton.setVisibility(View.VISIBLE);
        fragment.setupShareButton();
        fragment.startWheel.setState(AnimatedStartWheel.WheelState.OFF);
        fragment.invalidateMenu();
    }
}
