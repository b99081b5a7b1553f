/*
 * Click listener that starts the cropper's save, which sets the result and finishes the activity.
 */
package de.bravovia.android.ui.screens.misc;

import android.view.View;

class CropButtonListener implements View.OnClickListener {
    final ActivityImageCropper cropper;

    CropButtonListener(ActivityImageCropper cropper) {
        this.cropper = cropper;
    }

    @Override
    public void onClick(View v) {
        cropper.saveCroppedImage();
    }
}
