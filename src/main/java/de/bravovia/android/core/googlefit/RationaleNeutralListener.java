/*
 * Neutral button of the rationale dialog. It turns off the permission rationale preference through
 * the injected prefs and shows a long confirmation toast, using the same preference and text as
 * ConnectCanceledNeutralListener.
 */
package de.bravovia.android.core.googlefit;

import android.content.DialogInterface;
import android.widget.Toast;

import de.bravovia.android.app.StringIds;

class RationaleNeutralListener implements DialogInterface.OnClickListener {

    final PermissionRationaleDialog dialog;

    RationaleNeutralListener(final PermissionRationaleDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface idialog, int which) {
        dialog.prefs.setShowPermissionRationale(false);
        Toast.makeText(dialog.getActivity(), StringIds.toast_google_fit_permission_rationale_neutral_action_success, Toast.LENGTH_LONG)
                .show();
    }
}
