/*
 * Commits the date picker dialog. When OK is pressed, it forwards the picker's current year, month
 * and day to the profile fragment's onDateSet.
 */
package de.bravovia.android.ui.profile;

import android.content.DialogInterface;
import android.widget.DatePicker;

class DatePickerOkListener implements DialogInterface.OnClickListener {

    final ProfileFragment.DatePickerDialogFragment fragment;
    final DatePicker picker;

    DatePickerOkListener(ProfileFragment.DatePickerDialogFragment fragment, DatePicker datePicker) {
        this.fragment = fragment;
        this.picker = datePicker;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The values are read from the picker at OK time rather than from change events. The month
        // is zero-based, as DatePicker reports it.
        fragment.profile.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
    }
}
