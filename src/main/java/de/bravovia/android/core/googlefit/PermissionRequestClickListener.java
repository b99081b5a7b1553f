/*
 * OK action of the rationale snackbar. The request goes through the fragment with the same request
 * code as a direct request. A grant there leads to connectAfterPermission, and a denial leads to
 * the More snackbar.
 */
package de.bravovia.android.core.googlefit;

import android.Manifest;
import android.view.View;

class PermissionRequestClickListener implements View.OnClickListener {

    final GoogleFitClientFragment fragment;

    PermissionRequestClickListener(GoogleFitClientFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Request the permission. The result will be received in onRequestPermissionsResult().
        fragment.requestPermissions(new String[]{Manifest.permission.BODY_SENSORS},
                GoogleFitClientFragment.REQUEST_PERMISSION_BODY_SENSORS);
    }
}
