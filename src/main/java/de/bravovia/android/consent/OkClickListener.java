/*
 * Gives the dialog its positive button; that button's click handling is replaced in
 * ConsentShowListener.onShow, and this body does nothing.
 */
package de.bravovia.android.consent;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {


    final ConsentDialogFragment consentDialog;

    OkClickListener(ConsentDialogFragment consentDialog) {
        this.consentDialog = consentDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
