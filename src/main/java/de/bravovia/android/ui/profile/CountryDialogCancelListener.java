/*
 * Cancel-button handler for the country dialog. Its click does nothing, so no country is written
 * and the dialog closes through the button's default behavior.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

class CountryDialogCancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment.CountryDialogFragment fragment;

    CountryDialogCancelListener(ProfileFragment.CountryDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
