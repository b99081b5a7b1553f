/*
 * Dialog button handler for NoPlayServicesDialog that only dismisses it, leaving the preferences
 * unchanged, unlike DisableServicesClickListener.
 */
package de.bravovia.android;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final GlobalState.NoPlayServicesDialog dialog;

    DismissClickListener(GlobalState.NoPlayServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface inter, int which) {
        inter.dismiss();
    }
}
