/*
 * Opens the workout feedback screen for the current workout, passing its id as the "workoutId"
 * extra and starting it for a result with request code 0. When there is no current workout, the
 * exception is reported and a short toast is shown instead.
 */
package de.bravovia.android.ui.freemode;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import de.bravovia.android.workout.WorkoutManager2;
import de.bravovia.android.ui.screens.feedback.ActivityWorkoutFeedback;

import app.sync.ErrorReporter;

class WorkoutFeedbackListener implements View.OnClickListener {
    final AbstractWorkoutFragment fragment;

    WorkoutFeedbackListener(AbstractWorkoutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), ActivityWorkoutFeedback.class);
        try {
            // The id is read before the screen is started, so a missing workout stops the flow
            // before any activity is launched.
            intent.putExtra("workoutId", fragment.workoutManager.getCurrentWorkout().getId());
            fragment.startActivityForResult(intent, 0);
        } catch (WorkoutManager2.NoCurrentWorkoutException e) {
            ErrorReporter.report(e);
            Toast.makeText(fragment.getActivity(), "Workout not found", Toast.LENGTH_SHORT).show();
        }
    }
}
