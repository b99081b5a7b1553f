/*
 * Cancel-button handler for the date picker dialog. It does nothing, so no date reaches the
 * profile fragment's onDateSet.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;

class DatePickerCancelListener implements DialogInterface.OnClickListener {

    final ProfileFragment.DatePickerDialogFragment fragment;

    DatePickerCancelListener(ProfileFragment.DatePickerDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
