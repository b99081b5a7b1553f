/*
 * Positive-button handler of the delete dialog when it targets an exercise: it only forwards the
 * exercise loaded while the dialog was built to the host's onExerciseDeleteConfirmed, leaving the
 * actual deletion to that host.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.database.Exercise;

class DeleteExerciseClickListener implements DialogInterface.OnClickListener {

    final DeleteExerciseDialog                dialog;
    final DeleteExerciseDialog.DeleteExerciseDialogListener listener;
    final Exercise                     exercise;

    DeleteExerciseClickListener(final DeleteExerciseDialog deleteExerciseDialog, final DeleteExerciseDialog.DeleteExerciseDialogListener d, final Exercise e) {
        dialog = deleteExerciseDialog;
        listener = d;
        exercise = e;
    }

    @Override
    public void onClick(final DialogInterface dialog1, final int which) {
        listener.onExerciseDeleteConfirmed(exercise);
    }
}
