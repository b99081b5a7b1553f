/*
 * Handles the cancel button of the delete-workout dialog; the click does nothing, so the alert
 * just closes and no workout is deleted.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class CancelDeleteWorkoutListener implements DialogInterface.OnClickListener {

    final DeleteWorkoutDialog dialog;

    CancelDeleteWorkoutListener(final DeleteWorkoutDialog deleteWorkoutDialog) {
        dialog = deleteWorkoutDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
    }
}
