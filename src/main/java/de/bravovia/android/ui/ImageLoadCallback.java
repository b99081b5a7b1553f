/*
 * Runs when the profile picture file has loaded: it logs the file and shows a blurred copy of the
 * bitmap as the profile background in ActivityMain.
 */
package de.bravovia.android.ui;

import android.graphics.Bitmap;

import java.io.File;

import e.a.a.image.ImageLoader;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.common.log.AppLog;

class ImageLoadCallback implements ImageLoader.OnImageLoadedCallback {

    final File file;
    final ActivityMain activity;

    ImageLoadCallback(ActivityMain activityMain, File file) {
        this.activity = activityMain;
        this.file = file;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        AppLog.debug("BravoviaMainActivity", "Loaded Pic: " + this.file);
        // The blurred bitmap from BlurBuilder replaces whatever background image was set before.
        this.activity.profilePictureBackground.setImageBitmap(BlurBuilder.blur(bitmap, false, 5.0f, true));
    }
}
