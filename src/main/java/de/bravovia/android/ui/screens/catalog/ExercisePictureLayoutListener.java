/*
 * Loads the detail screen's exercise picture after the picture view has been laid out. It first
 * hands the local picture file, with no_pic as placeholder, to the image loader. If the picture is
 * not stored yet, it asks the app image loader to download it and passes a runnable that loads the
 * same file again.
 */
package de.bravovia.android.ui.screens.catalog;

import android.view.ViewTreeObserver;

import e.a.a.image.ImageLoader;
import de.bravovia.android.R;
import de.bravovia.common.enums.ImageType;
import de.bravovia.database.exercise.ExerciseSpecificationHelper;

import java.io.File;

class ExercisePictureLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ActivityExerciseCatalogDetail detail;
    ExercisePictureLayoutListener(ActivityExerciseCatalogDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first, so later layout passes neither reload nor download again.
        detail.pictureView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        File imageFile = ExerciseSpecificationHelper.getPictureFile(detail.exerciseSpecification);

        // set the default image or empty image view for now:
        ImageLoader.loadFile(imageFile, detail.pictureView, R.drawable.no_pic);

        if (!app.image.loader.ImageLoader.hasImage(detail.exerciseSpecification.getPicture(), ImageType.EXERCISE)) {
            app.image.loader.ImageLoader.getInstance()
                    .downloadExercisePicture(detail.exerciseSpecification, new ExercisePictureLoadRunnable(this, imageFile));
        }
    }

}
