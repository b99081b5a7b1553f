/*
 * Confirms leaving the sensor tutorial. A checked "don't show again" box records the connect step
 * as completed through the dialog's injected preferences, and the hosting activity is then
 * finished either way.
 */
package de.bravovia.android.ui.screens.sensor;

import android.content.DialogInterface;
import android.widget.CheckBox;

class CancelTutorialConfirmListener implements DialogInterface.OnClickListener {

    final ActivitySensorIntro.DialogCancelSensorTutorial dialog;
    final CheckBox dontShowAgain;

    CancelTutorialConfirmListener(final ActivitySensorIntro.DialogCancelSensorTutorial dialog, final CheckBox dontShowAgain) {
        this.dialog = dialog;
        this.dontShowAgain = dontShowAgain;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (dontShowAgain.isChecked()) {
            // this.dialog is the tutorial dialog object; the dialog parameter is the framework's
            // interface and goes unused here.
            this.dialog.eventBus.setSensorConnectCompleted();
        }
        this.dialog.sensorActivity.finish();
    }
}
