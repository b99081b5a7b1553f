/*
 * Handles the OK button of the notice-only firmware dialog. The click does nothing beyond the
 * alert dialog closing.
 */
package de.bravovia.android.ui.screens.sensor.dialog;

import android.content.DialogInterface;

class FirmwareNoticeDismissListener implements DialogInterface.OnClickListener {

    final NewFirmwareDialog dialog;

    FirmwareNoticeDismissListener(NewFirmwareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // do nothing
    }
}
