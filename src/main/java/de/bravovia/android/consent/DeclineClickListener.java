/*
 * Records a declined consent when the user taps the dialog's negative button, which closes the
 * dialog.
 */
package de.bravovia.android.consent;

import android.content.DialogInterface;

class DeclineClickListener implements DialogInterface.OnClickListener {


    final ConsentDialogFragment consentDialog;

    DeclineClickListener(ConsentDialogFragment consentDialog) {
        this.consentDialog = consentDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        consentDialog.prefManager.setUserConsentCrashlyticsAnswer(false);
        // Both the answer and the asked flag are written, matching what ConsentConfirmListener
        // stores on acceptance.
        consentDialog.prefManager.setUserConsentCrashlyticsAsked(true);
    }
}
