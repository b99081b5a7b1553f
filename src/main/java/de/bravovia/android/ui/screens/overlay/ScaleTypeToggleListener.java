/*
 * Flips the exercise picture between CENTER_CROP and FIT_CENTER on each tap; any other scale type
 * is left as it is. NextExerciseOverlay.updateContent puts it back to CENTER_CROP for every new
 * exercise.
 */
package de.bravovia.android.ui.screens.overlay;

import android.view.View;
import android.widget.ImageView;

class ScaleTypeToggleListener implements View.OnClickListener {
    private final NextExerciseOverlay owner;

    ScaleTypeToggleListener(NextExerciseOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        ImageView.ScaleType scaleType = owner.exercisePicView.getScaleType();
        if (scaleType == ImageView.ScaleType.CENTER_CROP) {
            owner.exercisePicView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (scaleType == ImageView.ScaleType.FIT_CENTER) {
            owner.exercisePicView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
