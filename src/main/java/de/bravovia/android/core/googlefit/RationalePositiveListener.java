package de.bravovia.android.core.googlefit;

import android.Manifest;
import android.content.DialogInterface;

class RationalePositiveListener implements DialogInterface.OnClickListener {

    final PermissionRationaleDialog dialog;

    RationalePositiveListener(final PermissionRationaleDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Asks for the body-sensor permission again through the client fragment, so the result reaches
     * its onRequestPermissionsResult.
     */
    @Override
    public void onClick(DialogInterface idialog, int which) {
        GoogleFitClientFragment fragment = GoogleFitClientFragment.getOrAddFragment(dialog.getActivity(), false);
        fragment.requestPermissions(new String[]{Manifest.permission.BODY_SENSORS},
                GoogleFitClientFragment.REQUEST_PERMISSION_BODY_SENSORS);
    }
}
