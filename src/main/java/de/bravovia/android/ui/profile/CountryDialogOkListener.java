/*
 * Commits the country dialog's choice. When OK is pressed, it reads the spinner's current
 * selection and passes that country to the profile fragment.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;
import android.widget.Spinner;

class CountryDialogOkListener implements DialogInterface.OnClickListener {

    final ProfileFragment.CountryDialogFragment fragment;
    final Spinner spinner;

    CountryDialogOkListener(ProfileFragment.CountryDialogFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Precondition: the spinner's selected item is a CountryWrapper, since it is cast before
        // its country field is read.
        fragment.profile.setCountry(((ProfileFragment.CountryDialogFragment.CountryWrapper)(spinner.getSelectedItem())).country);
    }
}
