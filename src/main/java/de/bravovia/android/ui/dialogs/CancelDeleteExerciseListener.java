/*
 * Handles the no button of the delete-exercise dialog; the click does nothing, so the alert just
 * closes without deleting anything.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class CancelDeleteExerciseListener implements DialogInterface.OnClickListener {

    final DeleteExerciseDialog dialog;

    CancelDeleteExerciseListener(final DeleteExerciseDialog deleteExerciseDialog) {
        dialog = deleteExerciseDialog;
    }

    @Override
    public void onClick(final DialogInterface dialog1, final int which) {
    }
}
