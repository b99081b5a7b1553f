/*
 * Closes the permission dialog when its button is pressed.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class DismissClickListener2 implements DialogInterface.OnClickListener {
    final PermissionDeniedDialog dialog;

    DismissClickListener2(PermissionDeniedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismisses the DialogInterface passed to onClick, which is the dialog whose button was
        // clicked.
        dialog.dismiss();
    }
}
