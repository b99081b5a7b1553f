/*
 * Handles the "later" button of the new-firmware question. Its click does nothing, so the alert
 * dialog just closes.
 */
package de.bravovia.android.ui.screens.sensor.dialog;

import android.content.DialogInterface;

class FirmwareLaterListener implements DialogInterface.OnClickListener {

    final NewFirmwareDialog dialog;

    FirmwareLaterListener(NewFirmwareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
