package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Re-issue button of PermissionDeniedDialog. A permanently denied permission can only be granted
 * again in the app's system settings, so these are opened.
 */
class PermissionReissueListener implements DialogInterface.OnClickListener {
    final PermissionDeniedDialog dialog;

    PermissionReissueListener(PermissionDeniedDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", dialog.getActivity().getPackageName(), null));
        dialog.startActivity(intent);
    }
}
