/*
 * One listener serves both rotate views and tells them apart by identity: the left view turns the
 * image by -90 degrees, the right view by 90.
 */
package de.bravovia.android.ui.screens.misc;

import android.view.View;

class RotateButtonListener implements View.OnClickListener {
    final ActivityImageCropper activity;

    RotateButtonListener(ActivityImageCropper activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.equals(activity.rotateLeftView)) {
            activity.cropImageView.rotateImage(-90);
        } else if (v.equals(activity.rotateRightView)) {
            activity.cropImageView.rotateImage(90);
        }
    }
}
