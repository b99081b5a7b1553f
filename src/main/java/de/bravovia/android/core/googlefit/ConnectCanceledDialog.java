/*
 * Non-cancelable dialog offered after a Google Fit connect attempt was canceled. Retry restarts
 * the client on the host activity. The neutral button turns off the permission rationale
 * preference, and the negative button opens the connect screen in the UNAUTHORIZED state. The
 * injected prefs field is filled in onCreateDialog before any button can fire.
 */
package de.bravovia.android.core.googlefit;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;

import de.bravovia.android.app.StringIds;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import app.sync.ContextHolder;
import e.a.a.ui.dialog.BaseDialogFragment;

public class ConnectCanceledDialog extends BaseDialogFragment {

    public static ConnectCanceledDialog newInstance() {
        ConnectCanceledDialog dialog = new ConnectCanceledDialog();
        // Back press and outside taps do not close it, so the user has to pick one of the three
        // buttons.
        dialog.setCancelable(false);

        return dialog;
    }

    PrefManager prefs;

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the dialog is shown, because the neutral listener reads prefs when
        // clicked.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Connect to Google Fit canceled");
        builder.setMessage(
                "You canceled the attempt to connect your Google Fit account. "
                        + "If this was a mistake you can retry, or disable Google Fit for this or for all devices."
        );
        builder.setPositiveButton("Retry", new ConnectCanceledRetryListener(this));
        builder.setNeutralButton(
                StringIds.google_fit_permission_rationale_dialog_neutral_action,
                new ConnectCanceledNeutralListener(this)
        );
        builder.setNegativeButton(
                StringIds.google_fit_permission_rationale_dialog_negative_action,
                new ConnectCanceledNegativeListener(this)
        );

        return builder.create();
    }
}
