/*
 * Shows an alert that explains the most recent logged error and asks whether to send a report. The
 * heading depends on the error cause passed through the arguments, while the message text comes
 * from the last entry in ErrorLog. Choosing send opens the report form with that cause and error
 * data. Declining only closes the alert.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import app.api.error.ErrorCode;
import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.log.ErrorLog;

public class ErrorMessageDialog extends BaseDialogFragment {

    /**
     * The cause and code are stored as Serializable arguments, so they survive recreation of the
     * fragment.
     */
    public static ErrorMessageDialog newInstance(ErrorCause cause, ErrorCode errorCode) {
        ErrorMessageDialog dlg = new ErrorMessageDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("errorCause", cause);
        arguments.putSerializable("errorCode", errorCode);
        dlg.setArguments(arguments);
        return dlg;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is taken from the log's last entry at the moment the dialog is built, and
        // the same errorData is handed on to the report listener.
        final ErrorLog instance = ErrorLog.getInstance();
        final ErrorLog.ErrorData errorData = instance.getLastError();
        final ErrorCode errorCode = errorData.getCode();

        final String errorMessage = errorCode.getMessage(getActivity());
        ErrorCause errorCause = (ErrorCause) getArguments().getSerializable("errorCause");
        // Any cause other than LOGIN or ACCOUNT_CREATION leaves the heading empty, so the text
        // then begins with the two blank separator lines.
        String errorMessageHead = "";
        switch (errorCause) {
            case LOGIN:
                errorMessageHead = getResources().getString(R.string.login_failure);
                break;
            case ACCOUNT_CREATION:
                errorMessageHead = getResources().getString(R.string.account_creation_failure);
                break;
        }

        View content = getActivity().getLayoutInflater().inflate(R.layout.error_message, null);
        final TextView message = (TextView) content.findViewById(R.id.error_message_text);
        StringBuilder finalMessage = new StringBuilder();
        finalMessage
                .append(errorMessageHead)
                .append("\n\n")
                .append(errorMessage)
                .append("\n\n")
                .append(getResources().getString(R.string.error_report_ask_to_send));
        message.setText(finalMessage);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.error_message_title);
        builder.setView(content);
        // The listener keeps the errorData captured here, so the report refers to this error even
        // if the log gets a newer entry later.
        builder.setPositiveButton(R.string.error_report_button_send, new ErrorReportClickListener(this, errorCause, errorData));
        builder.setNegativeButton(R.string.error_report_button_send_not, new ErrorMessageCancelListener(this));
        return builder.create();

    }
}
