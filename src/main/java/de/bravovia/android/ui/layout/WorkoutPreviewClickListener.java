/*
 * Opens the workout preview screen from a history list item. It starts from the owner's globally
 * tracked current activity and passes the workout's id under the workout_id extra.
 */
package de.bravovia.android.ui.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.bravovia.android.ui.screens.workoutpreview.ActivityWorkoutPreview;
import de.bravovia.database.Workout;

class WorkoutPreviewClickListener implements View.OnClickListener{

    private final WorkoutHistoryItemLayout owner;
    /**
     * The workout is captured at construction, so rebinding the owner later does not change which
     * workout is previewed.
     */
    private final Workout workout;

    WorkoutPreviewClickListener(final WorkoutHistoryItemLayout workoutHistoryItemLayout, Workout workout) {
        owner = workoutHistoryItemLayout;
        this.workout = workout;
    }

    @Override
    public void onClick(final View v) {

        Activity currentActivity = owner.globalState.getCurrentActivity();
        Intent intent = new Intent(currentActivity, ActivityWorkoutPreview.class);
        intent.putExtra("workout_id", workout.getId());
        currentActivity.startActivity(intent);
    }

}
