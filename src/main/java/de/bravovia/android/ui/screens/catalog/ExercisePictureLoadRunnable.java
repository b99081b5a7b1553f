/*
 * Loads the given picture file into the detail screen's picture view, with no_pic as the
 * placeholder argument. It is passed as the download callback.
 */
package de.bravovia.android.ui.screens.catalog;

import e.a.a.image.ImageLoader;
import de.bravovia.android.R;

import java.io.File;

class ExercisePictureLoadRunnable implements Runnable {

    final ExercisePictureLayoutListener owner;
    final File file;

    ExercisePictureLoadRunnable(ExercisePictureLayoutListener owner, File file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void run() {
        ImageLoader.loadFile(file, owner.detail.pictureView, R.drawable.no_pic);
    }
}
