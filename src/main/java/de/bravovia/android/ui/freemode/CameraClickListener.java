/*
 * Camera option of the profile-picture dialog: it closes the dialog, then starts the camera flow.
 */
package de.bravovia.android.ui.freemode;

import android.view.View;

class CameraClickListener implements android.view.View.OnClickListener {
    final PicturePickerFragment.ChangePictureDialogFragment dialog;

    CameraClickListener(PicturePickerFragment.ChangePictureDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    @Override
    public void onClick(View v) {
        dialog.getDialog().dismiss();
        // parent is set in onCreateDialog, so the permission and activity results go to that
        // fragment.
        PicturePickerFragment.launchCamera(dialog.parent);
    }
}
