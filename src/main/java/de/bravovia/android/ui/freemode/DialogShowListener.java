/*
 * Styles the profile-picture dialog's negative button when the dialog is shown, since AlertDialog
 * buttons only exist from then on.
 */
package de.bravovia.android.ui.freemode;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import de.bravovia.android.R;

class DialogShowListener implements android.content.DialogInterface.OnShowListener {
    final AlertDialog dialog;
    final PicturePickerFragment.ChangePictureDialogFragment fragment;

    DialogShowListener(PicturePickerFragment.ChangePictureDialogFragment dialogfragment, AlertDialog alertDialog) {
        fragment = dialogfragment;
        dialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        // -2 is DialogInterface.BUTTON_NEGATIVE, the cancel button set in onCreateDialog.
        Button button = dialog.getButton(-2);
        button.setTypeface(android.support.v4.content.res.ResourcesCompat.getFont(button.getContext(), R.font.roboto_medium));
        // A plain float size, so the unit is sp.
        button.setTextSize(18F);
    }
}
