/*
 * Opens the workout graphs screen for the workout shown by a history list item. It starts from the
 * owner's globally tracked current activity and passes the workout id under the workoutId extra.
 */
package de.bravovia.android.ui.layout;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import de.bravovia.android.ui.screens.history.ActivityHistoryWorkoutGraphs;

class WorkoutGraphsClickListener implements View.OnClickListener{

    private final WorkoutHistoryItemLayout owner;

    WorkoutGraphsClickListener(final WorkoutHistoryItemLayout workoutHistoryItemLayout) {
        owner = workoutHistoryItemLayout;
    }

    @Override
    public void onClick(final View v) {
        Activity currentActivity = owner.globalState.getCurrentActivity();
        Intent intent = new Intent(currentActivity, ActivityHistoryWorkoutGraphs.class);
        intent.putExtra("workoutId", owner.getWorkout().getId());
        currentActivity.startActivity(intent);
    }

}
