/*
 * Forwards a click on the save dialog's negative button to the listener's discardWorkout, passing
 * the workout that the dialog loaded.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class DiscardClickListener implements DialogInterface.OnClickListener {
    final WorkoutSaveDialog workoutSaveDialog;
    final WorkoutSaveDialog.WorkoutSaveDialogListener listener;

    DiscardClickListener(WorkoutSaveDialog workoutSaveDialog, WorkoutSaveDialog.WorkoutSaveDialogListener listener) {
        this.workoutSaveDialog = workoutSaveDialog;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The workout is read when the button is clicked, so this gets the instance loaded in
        // onCreateDialog.
        this.listener.discardWorkout(this.workoutSaveDialog.workout);
    }
}
