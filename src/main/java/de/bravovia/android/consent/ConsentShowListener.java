/*
 * Runs when the consent dialog appears: it bolds the positive button and replaces its click
 * handling with a ConsentConfirmListener that shares this object's fragment, dialog and checkbox.
 */
package de.bravovia.android.consent;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.v7.app.AlertDialog;
import android.widget.Button;
import android.widget.CheckBox;

class ConsentShowListener implements DialogInterface.OnShowListener {

    final ConsentDialogFragment dialog;
    final AlertDialog alertDialog;
    final CheckBox checkBox;

    ConsentShowListener(ConsentDialogFragment dialog, AlertDialog alertDialog, CheckBox checkBox) {
        this.dialog = dialog;
        this.alertDialog = alertDialog;
        this.checkBox = checkBox;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        b.setTypeface(b.getTypeface(), Typeface.BOLD);

        // A listener set directly on the button skips AlertDialog's automatic dismiss, so the
        // dialog closes only when ConsentConfirmListener dismisses it.
        b.setOnClickListener(new ConsentConfirmListener(this));
    }
}
