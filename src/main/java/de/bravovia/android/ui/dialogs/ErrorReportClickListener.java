/*
 * Opens the error report form when the user agrees to send a report, handing on the cause and
 * error data that the error dialog captured.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;

import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.log.ErrorLog;

class ErrorReportClickListener implements DialogInterface.OnClickListener {
    final ErrorMessageDialog dialog;
    final ErrorCause errorCause;
    final ErrorLog.ErrorData errorData;

    ErrorReportClickListener(ErrorMessageDialog dialog, ErrorCause errorCause, ErrorLog.ErrorData errorData) {
        this.dialog = dialog;
        this.errorCause = errorCause;
        this.errorData = errorData;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // start error report dialog
        ErrorReportDialog errorReportDialog = ErrorReportDialog.newInstance(errorCause, errorData);
        // Uses the error dialog's fragment manager so the form appears in the same host, under the
        // tag "Error Report".
        errorReportDialog.show(dialog.getFragmentManager(), "Error Report");
    }
}
