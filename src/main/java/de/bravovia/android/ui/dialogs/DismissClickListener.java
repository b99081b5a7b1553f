/*
 * Negative-button handler of the error report dialog; the click does nothing beyond the alert's
 * own dismissal.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ErrorReportDialog dialog;

    DismissClickListener(final ErrorReportDialog errorReportDialog) {
        dialog = errorReportDialog;
    }

    @Override
    public void onClick(final DialogInterface dialog1, final int which) {
        // nothing todo
    }
}
