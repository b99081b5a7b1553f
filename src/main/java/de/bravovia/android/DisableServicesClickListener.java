/*
 * Dialog button handler that stores false for the Play services check in the
 * NoPlayServicesDialog's preferences, then dismisses the dialog.
 */
package de.bravovia.android;

import android.content.DialogInterface;

class DisableServicesClickListener implements DialogInterface.OnClickListener {

    final GlobalState.NoPlayServicesDialog dialog;

    DisableServicesClickListener(GlobalState.NoPlayServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface inter, int which) {
        this.dialog.preferences.setCheckPlayServices(false);
        inter.dismiss();
    }
}
