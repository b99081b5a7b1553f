/*
 * When the user agrees to a firmware update, opens the SENSOR screen and passes on the dialog's
 * sensorUuid argument under go_to_uuid.
 */
package de.bravovia.android.ui.screens.sensor.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class FirmwareUpdateClickListener implements DialogInterface.OnClickListener {

    final NewFirmwareDialog dialog;
    final Bundle arguments;

    FirmwareUpdateClickListener(NewFirmwareDialog dialog, Bundle arguments) {
        this.dialog = dialog;
        this.arguments = arguments;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Bundle bundle = new Bundle();
        // If sensorUuid is absent, getString returns null and null is passed on.
        bundle.putString("go_to_uuid", arguments.getString("sensorUuid"));
        AppNavigationController.getInstance().showScreen(Screen.SENSOR, bundle, false);
    }
}
