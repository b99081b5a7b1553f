/*
 * Gallery option of the profile-picture dialog: it closes the dialog first, then runs
 * pickFromGallery for the dialog's parent fragment, which receives the permission and chooser
 * results.
 */
package de.bravovia.android.ui.freemode;

import android.view.View;

class GalleryClickListener implements android.view.View.OnClickListener {
    final PicturePickerFragment.ChangePictureDialogFragment dialog;

    GalleryClickListener(PicturePickerFragment.ChangePictureDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
        PicturePickerFragment.pickFromGallery(dialog.parent);
    }
}
