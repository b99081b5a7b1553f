/*
 * Positive-button handler of the delete-workout dialog: it only forwards the workout loaded while
 * the dialog was built to the host's onWorkoutDeleteConfirmed, leaving the actual deletion to that
 * host.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.database.Workout;

class DeleteWorkoutClickListener implements DialogInterface.OnClickListener {

    final DeleteWorkoutDialog          dialog;
    final DeleteWorkoutDialog.DeleteWorkoutConfirmedListener listener;
    final Workout             workout;

    DeleteWorkoutClickListener(final DeleteWorkoutDialog deleteWorkoutDialog, final DeleteWorkoutDialog.DeleteWorkoutConfirmedListener d, final Workout w) {
        dialog = deleteWorkoutDialog;
        listener = d;
        workout = w;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        listener.onWorkoutDeleteConfirmed(workout);
    }
}
