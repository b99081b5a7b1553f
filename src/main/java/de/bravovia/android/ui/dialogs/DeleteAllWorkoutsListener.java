/*
 * Handles the discard button of the resume-workout dialog: it fetches the workouts returned by the
 * DAO's prepareByPlatformIdQuery and deletes each one together with its plan; an empty list
 * deletes nothing and the alert simply closes.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.database.Workout;
import de.bravovia.database.dao.WorkoutDao;

import java.util.List;

class DeleteAllWorkoutsListener implements DialogInterface.OnClickListener {

    final ResumeWorkoutDialog dialog;
    final WorkoutDao       repository;

    DeleteAllWorkoutsListener(final ResumeWorkoutDialog resumeWorkoutDialog, final WorkoutDao w) {
        dialog = resumeWorkoutDialog;
        repository = w;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final List<Workout> runningWorkouts = repository.prepareByPlatformIdQuery();
        for (final Workout workout : runningWorkouts) {
            repository.deleteWithPlan(workout);
        }
    }
}
