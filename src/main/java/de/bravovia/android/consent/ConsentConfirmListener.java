/*
 * Handles taps on the consent dialog's positive button, reaching the fragment, dialog and checkbox
 * through the ConsentShowListener that created it. A ticked checkbox closes the dialog, stores
 * consent as given and asked, and starts Crashlytics; an unticked one leaves the dialog open with
 * an error.
 */
package de.bravovia.android.consent;

import android.view.View;

import de.bravovia.android.app.StringIds;

class ConsentConfirmListener implements View.OnClickListener {


    final ConsentShowListener showListener;

    ConsentConfirmListener(ConsentShowListener showListener) {
        this.showListener = showListener;
    }

    @Override
    public void onClick(View view) {
        if (showListener.checkBox.isChecked()) {
            showListener.alertDialog.dismiss();
            showListener.dialog.prefManager.setUserConsentCrashlyticsAnswer(true);
            showListener.dialog.prefManager.setUserConsentCrashlyticsAsked(true);

            //Try to start Crashlytics if consent is given
            CrashlyticsUtil.startCrashlytics(showListener.dialog.getActivity().getApplicationContext(), showListener.dialog.prefManager);
            showListener.dialog.tracker.onCleanup();
        } else {
            // The dialog stays open, so the user can tick the box and tap again.
            showListener.checkBox.setError(showListener.dialog.getResources().getString(StringIds.error_must_be_checked));
        }
    }
}
