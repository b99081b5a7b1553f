/*
 * Button handler for the cancel-tutorial dialog that takes no action of its own, so no preference
 * is saved and the activity is not finished.
 */
package de.bravovia.android.ui.screens.sensor;

import android.content.DialogInterface;

class CancelTutorialDismissListener implements DialogInterface.OnClickListener {

    final ActivitySensorIntro.DialogCancelSensorTutorial dialog;

    CancelTutorialDismissListener(final ActivitySensorIntro.DialogCancelSensorTutorial dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {

    }
}
