/*
 * Shows a blocking progress dialog with a please-wait title and a database-cleaning message; both
 * the dialog and its fragment are made non-cancelable, so back presses and outside taps cannot
 * close it.
 */
package de.bravovia.android.ui.dialogs;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;

public class CleaningDatabaseDialog extends BaseDialogFragment {

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.please_wait);
        dialog.setMessage(getResources().getString(R.string.cleaning_database));
        dialog.setCancelable(false);
        setCancelable(false);
        return dialog;
    }
}
