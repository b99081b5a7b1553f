/*
 * Reports the Cancel button of the workout name dialog to that dialog's listener as a
 * cancellation.
 */
package de.bravovia.android.ui.screens.history.dialogs;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
        final WorkoutNameDialog dialog;

        CancelClickListener(WorkoutNameDialog workoutNameDialog) {
          dialog = workoutNameDialog;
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
          // Uses the stored dialog fragment, not the DialogInterface argument of the same name.
          this.dialog.listener.onDialogCancelled(this.dialog);
        }
      }
