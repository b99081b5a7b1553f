/*
 * Negative button of the rationale dialog. It clears the stored Fit-connected flag through the
 * injected prefs and confirms with a long toast. The running client and fragment are left
 * unchanged.
 */
package de.bravovia.android.core.googlefit;

import android.content.DialogInterface;
import android.widget.Toast;

import de.bravovia.android.app.StringIds;

class RationaleNegativeListener implements DialogInterface.OnClickListener {

    final PermissionRationaleDialog dialog;

    RationaleNegativeListener(final PermissionRationaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface idialog, int which) {
        dialog.prefs.setGoogleFitConnected(false);
        Toast.makeText(dialog.getActivity(), StringIds.toast_google_fit_permission_rationale_negative_action_success, Toast.LENGTH_LONG)
                .show();
    }
}
