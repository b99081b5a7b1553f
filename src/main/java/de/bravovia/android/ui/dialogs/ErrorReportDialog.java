/*
 * Builds an error report form prefilled with the contact email from the user's EMAIL account, the
 * current date, the device model, the Android API level and the app version, plus a free text
 * message field. The cause and error data arrive through arguments written by newInstance. The
 * send button hands the email, device and message fields to LoginClickListener, and the other
 * button goes to DismissClickListener.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import e.a.a.ui.dialog.BaseDialogFragment;
import app.util.AppVersion;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.common.enums.ErrorCause;
import de.bravovia.common.log.ErrorLog;
import de.bravovia.database.UserAccount;
import de.bravovia.database.enums.AccountType;

import java.sql.Date;

public class ErrorReportDialog extends BaseDialogFragment {

    ErrorCause errorCause;
    ErrorLog.ErrorData errorData;
    /**
     * Milliseconds since the epoch at the moment the form was built, shown only as a date.
     */
    private long timestamp;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle arguments = getArguments();
        // The cause is stored by name, and valueOf turns it back into the enum; newInstance always
        // writes a name because it substitutes NONE for null.
        errorCause = ErrorCause.valueOf(arguments.getString("cause"));
        errorData = arguments.getParcelable("errorData");
        final UserManager userManager = UserManager.getInstance();

        View content = getActivity().getLayoutInflater().inflate(R.layout.error_report, null);
        final EditText email = (EditText) content.findViewById(R.id.error_report_email);
        final UserAccount account = userManager.findAccount(AccountType.EMAIL);
        // With no email account the field stays empty for the user to fill in.
        if (account != null) {
            email.setText(account.getAccountId());
        }
        final TextView date = (TextView) content.findViewById(R.id.error_report_date);
        timestamp = System.currentTimeMillis();
        // java.sql.Date prints only yyyy-mm-dd, so the time of day is not shown.
        date.setText(new Date(timestamp).toString());
        final EditText device = (EditText) content.findViewById(R.id.error_report_device);
        device.setText(Build.MODEL);
        final TextView android = (TextView) content.findViewById(R.id.error_report_android);
        // The API level is shown as a number, for example 23, not as a release name.
        android.setText(String.valueOf(Build.VERSION.SDK_INT));
        final EditText message = (EditText) content.findViewById(R.id.error_report_message);

        final TextView appVersion = (TextView) content.findViewById(R.id.app_version_nr);
        appVersion.setText(AppVersion.getVersionName());

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.error_report_title);
        builder.setView(content);
        builder.setPositiveButton(R.string.error_report_button_send, new LoginClickListener(this, email, device, message));
        builder.setNegativeButton(R.string.error_report_button_send_not, new DismissClickListener(this));
        return builder.create();

    }

    public static ErrorReportDialog newInstance(ErrorCause cause, ErrorLog.ErrorData errorData) {
        Bundle args = new Bundle();
        // A null cause becomes NONE, so neither cause.name() below nor valueOf in onCreateDialog
        // receives null.
        if (cause == null) {
            cause = ErrorCause.NONE;
        }
        args.putString("cause", cause.name());
        // ErrorData goes into the bundle as a Parcelable and is read back with getParcelable.
        args.putParcelable("errorData", errorData);
        ErrorReportDialog dlg = new ErrorReportDialog();
        dlg.setArguments(args);
        return dlg;

    }


}
