/*
 * Opens the local workout detail for a Google Fit session. createWorkoutIntent does the matching,
 * and a null result means nothing happens on the click.
 */
package de.bravovia.android.ui.screens.history;

import android.content.Intent;
import android.view.View;

import com.google.android.gms.fitness.data.Session;

class SessionClickListener implements View.OnClickListener {

    final ActivityViewGoogleFitWorkout workoutActivity;
    final Session session;

    SessionClickListener(ActivityViewGoogleFitWorkout activity, Session session) {
        this.workoutActivity = activity;
        this.session = session;
    }

    @Override
    public void onClick(View v) {
        Intent intent = workoutActivity.createWorkoutIntent(session);
        // no local workout matches the session
        if (intent != null) {
            workoutActivity.startActivity(intent);
        }
    }
}
