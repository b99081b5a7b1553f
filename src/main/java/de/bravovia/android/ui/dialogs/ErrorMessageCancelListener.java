/*
 * Handles the error dialog's decline button without any side effect.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class ErrorMessageCancelListener implements DialogInterface.OnClickListener {
    final ErrorMessageDialog dialog;

    ErrorMessageCancelListener(ErrorMessageDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * An AlertDialog closes itself after a button click, so declining needs no further step here.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // nothing to do.
    }
}
