/*
 * Negative-button handler of the profile-picture dialog; it only closes the dialog through the
 * DialogInterface it is given.
 */
package de.bravovia.android.ui.freemode;

import android.content.DialogInterface;

class CancelClickListener implements android.content.DialogInterface.OnClickListener {
    final PicturePickerFragment.ChangePictureDialogFragment dialog;

    CancelClickListener(PicturePickerFragment.ChangePictureDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
