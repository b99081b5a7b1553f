/*
 * Restyles both buttons of the permission dialog once it is shown, giving them the roboto_medium
 * font resource and a text size of 18.
 */
package de.bravovia.android.ui.dialogs;

import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.graphics.Typeface;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.widget.Button;

import de.bravovia.android.R;

class PermissionDialogShowListener implements OnShowListener {

    final PermissionDeniedDialog owner;
    final AlertDialog                      dialog;

    PermissionDialogShowListener(final PermissionDeniedDialog permissionDeniedDialog, final AlertDialog alertDialog) {
        owner = permissionDeniedDialog;
        dialog = alertDialog;
    }

    @Override
    public void onShow(final DialogInterface dialogInterface) {
        // set typeface
        final Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The font is loaded once through ResourcesCompat and shared by both buttons.
        final Typeface typeface     = ResourcesCompat.getFont(positiveButton.getContext(), R.font.roboto_medium);
        positiveButton.setTypeface(typeface);
        // setTextSize with a plain number uses scaled pixels, so 18 means 18sp.
        positiveButton.setTextSize(18);


        final Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        negativeButton.setTypeface(typeface);
        negativeButton.setTextSize(18);
    }
}
