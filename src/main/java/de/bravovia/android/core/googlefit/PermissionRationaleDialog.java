/*
 * Non-cancelable dialog explaining why Google Fit needs the body sensors permission, opened from
 * the More action on the denial snackbar. Its three buttons go to listeners that share the
 * injected prefs. The neutral button turns off the rationale preference, and the negative button
 * clears the stored Fit-connected flag.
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

public class PermissionRationaleDialog extends BaseDialogFragment {

    public static PermissionRationaleDialog newInstance() {
        PermissionRationaleDialog dialog = new PermissionRationaleDialog();
        // Back press and outside taps do not close it, so one of the three buttons has to be
        // chosen.
        dialog.setCancelable(false);

        return dialog;
    }

    PrefManager prefs;

    @Override
    public AppCompatDialog onCreateDialog(Bundle savedInstanceState) {
        // Must run before the dialog is shown, because the neutral and negative listeners read
        // prefs when clicked.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(StringIds.google_fit_permission_rationale_dialog_title);
        builder.setMessage(getString(StringIds.google_fit_permission_rationale_dialog_message));
        builder.setPositiveButton(
                StringIds.google_fit_permission_rationale_dialog_positive_action,
                new RationalePositiveListener(this)
        );
        builder.setNeutralButton(
                StringIds.google_fit_permission_rationale_dialog_neutral_action,
                new RationaleNeutralListener(this)
        );
        builder.setNegativeButton(
                StringIds.google_fit_permission_rationale_dialog_negative_action,
                new RationaleNegativeListener(this)
        );

        return builder.create();
    }


}
