/*
 * Forwards a click on a workout history item to the item's listener, with the clicked view, the
 * item and its workout. When no listener is set, the click is ignored.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class WorkoutHistoryClickListener implements View.OnClickListener{

    private final WorkoutHistoryItemLayout owner;

    WorkoutHistoryClickListener(final WorkoutHistoryItemLayout workoutHistoryItemLayout) {
        owner = workoutHistoryItemLayout;
    }

    @Override
    public void onClick(final View v) {
        if (owner.listener != null){
            owner.listener.onWorkoutAction(v, owner, owner.getWorkout());
        }
    }

}
