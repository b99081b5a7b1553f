/*
 * Opens the Google Fit connect-canceled dialog in the owner's child fragment manager when the
 * bound view is clicked.
 */
package de.bravovia.android.ui.freemode;

import android.view.View;

import de.bravovia.android.core.googlefit.ConnectCanceledDialog;

class GoogleFitErrorClickListener implements View.OnClickListener {
    final AbstractFragment owner;

    GoogleFitErrorClickListener(AbstractFragment owner) {

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ConnectCanceledDialog.newInstance().show(owner.getChildFragmentManager(), "GoogleFitConnectFailed");
    }
}
