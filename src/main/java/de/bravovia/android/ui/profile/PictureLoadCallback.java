/*
 * Receives the loaded profile image and either refreshes the picture while an upload is running or
 * shows a blurred copy as the picture background.
 */
package de.bravovia.android.ui.profile;

import android.graphics.Bitmap;

import de.bravovia.android.ui.widgets.BlurBuilder;
import e.a.a.image.ImageLoader;

/*package */ class PictureLoadCallback implements ImageLoader.OnImageLoadedCallback {
    final ProfileFragment profileFragment;

    PictureLoadCallback(ProfileFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onImageLoaded(Bitmap bitmap) {
        // While an upload is in progress the loaded bitmap is not used here, and the fragment's
        // updatePicture is called instead.
        if (profileFragment.uploadInProgress) {
            profileFragment.updatePicture();
        } else {
            Bitmap blurredBitmap = BlurBuilder.blur(bitmap, false, 5.0f, true);
            profileFragment.pictureBackground.setImageBitmap(blurredBitmap);
        }
    }
}
