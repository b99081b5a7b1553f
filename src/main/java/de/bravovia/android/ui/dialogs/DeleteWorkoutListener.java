/*
 * Handles the yes button of the resume-workout dialog: it opens the chosen workout in the main
 * activity, then deletes, together with their plans, every other workout returned by
 * prepareByPlatformIdQuery.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.android.ui.ActivityMain;
import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

import java.util.List;

class DeleteWorkoutListener implements DialogInterface.OnClickListener {

    final ResumeWorkoutDialog dialog;
    final ActivityMain        activity;
    final Workout             workout;
    final WorkoutDao       repository;

    DeleteWorkoutListener(final ResumeWorkoutDialog resumeWorkoutDialog, final ActivityMain a, final Workout w, final WorkoutDao w1) {
        dialog = resumeWorkoutDialog;
        activity = a;
        workout = w;
        repository = w1;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        activity.openWorkout(workout.getId());
        final List<Workout> runningWorkouts = repository.prepareByPlatformIdQuery();
        // List.remove matches by equals, so the resumed workout is spared only if the fetched copy
        // equals it, and only its first occurrence is removed.
        runningWorkouts.remove(workout);
        for (final Workout workout : runningWorkouts) {
            repository.deleteWithPlan(workout);
        }
    }
}
