/*
 * Marks the exercise name and description views as selected again; NextExerciseOverlay.show2 posts
 * it 2000 ms after clearing that state.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.View;

import de.bravovia.android.R;

class HighlightRunnable implements Runnable {
    private final NextExerciseOverlay overlay;
    private final View view;

    HighlightRunnable(NextExerciseOverlay overlay, View view) {
        this.overlay = overlay;
        this.view = view;
    }

    @Override
    public void run() {
        view.findViewById(R.id.exercise_name).setSelected(true);
        view.findViewById(R.id.exercise_desc).setSelected(true);
    }
}
