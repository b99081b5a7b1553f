/*
 * Positive-button handler of the delete dialog when it targets a set: it only forwards the set
 * loaded while the dialog was built to the host's onSetDeleteConfirmed, leaving the deletion to
 * that host.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.database.Set;

class DeleteSetClickListener implements DialogInterface.OnClickListener {

    final DeleteExerciseDialog                dialog;
    final DeleteExerciseDialog.DeleteExerciseDialogListener listener;
    final Set                          set;

    DeleteSetClickListener(final DeleteExerciseDialog deleteExerciseDialog, final DeleteExerciseDialog.DeleteExerciseDialogListener d, final Set s) {
        dialog = deleteExerciseDialog;
        listener = d;
        set = s;
    }

    @Override
    public void onClick(final DialogInterface dialog1, final int which) {
        listener.onSetDeleteConfirmed(set);
    }
}
