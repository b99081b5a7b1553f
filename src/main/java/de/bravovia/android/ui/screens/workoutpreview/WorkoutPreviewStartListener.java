/*
 * Handles the preview's start button: it returns the shown workout's id in a workout_id extra with
 * result code 89 and closes the activity.
 */
package de.bravovia.android.ui.screens.workoutpreview;

import android.content.Intent;
import android.view.View;

class WorkoutPreviewStartListener implements View.OnClickListener {

    final ActivityWorkoutPreview activity;

    WorkoutPreviewStartListener(ActivityWorkoutPreview activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent result = new Intent();
        result.putExtra("workout_id", activity.workout.getId());
        activity.setResult(89, result);
        activity.finish();
    }
}
