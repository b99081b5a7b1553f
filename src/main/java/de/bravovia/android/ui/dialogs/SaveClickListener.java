/*
 * Passes a click on the save button to the listener, together with the dialog's workout and the
 * text typed into the name field.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class SaveClickListener implements DialogInterface.OnClickListener {
    final WorkoutSaveDialog workoutSaveDialog;
    final WorkoutSaveDialog.WorkoutSaveDialogListener listener;
    final EditText text;

    SaveClickListener(WorkoutSaveDialog workoutSaveDialog, WorkoutSaveDialog.WorkoutSaveDialogListener listener, EditText text) {
        this.workoutSaveDialog = workoutSaveDialog;
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The text is read at click time; an untouched field gives an empty string, because the
        // workout name is only shown as a hint.
        this.listener.saveWorkout(this.workoutSaveDialog.workout, this.text.getText().toString());
    }
}
