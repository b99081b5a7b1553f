/*
 * Click listener for the cropper's cancel button: it ends the cropper with RESULT_CANCELED, so the
 * caller receives no cropped path.
 */
package de.bravovia.android.ui.screens.misc;

import android.app.Activity;
import android.view.View;

class CancelButtonListener implements View.OnClickListener {
    final ActivityImageCropper activity;

    CancelButtonListener(ActivityImageCropper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
