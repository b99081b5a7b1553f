/*
 * Handles OK in the workout name dialog by passing the typed name, or the hint if the field is
 * empty, to the dialog's listener along with its workout.
 */
package de.bravovia.android.ui.screens.history.dialogs;

import android.content.DialogInterface;
import android.widget.EditText;

class OkClickListener implements DialogInterface.OnClickListener {
    final WorkoutNameDialog dialog;
    private final EditText nameInput;

    OkClickListener(WorkoutNameDialog workoutNameDialog, EditText input) {
      dialog = workoutNameDialog;
      nameInput = input;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // The hint holds the workout's current name, so an empty field sends that name and the
      // listener sees no change.
      String text = nameInput.getText().length() != 0 ? nameInput.getText().toString() : nameInput.getHint().toString();

      this.dialog.listener.onWorkoutNameSelected(this.dialog, this.dialog.workout, text);
    }
  }
