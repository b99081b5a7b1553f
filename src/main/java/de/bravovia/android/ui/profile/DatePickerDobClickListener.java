/*
 * Click handler that opens the profile date picker in date-of-birth mode.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

import java.util.Calendar;

/*package*/ class DatePickerDobClickListener implements View.OnClickListener {
    final ProfileFragment profileFragment;

    /**
     * Calendar fixed at construction and passed, together with the DATE_OF_BIRTH type, to
     * DatePickerDialogFragment.newInstance on every click.
     */
    final Calendar calendar;

    DatePickerDobClickListener(ProfileFragment profileFragment, Calendar calendar) {
        this.profileFragment = profileFragment;
        this.calendar = calendar;
    }

    @Override
    public void onClick(View v) {
        ProfileFragment.DatePickerDialogFragment.newInstance(calendar, ProfileFragment.ProfileDatePickerType.DATE_OF_BIRTH)
                .show(profileFragment.getChildFragmentManager(), "DatePickerDOB");
    }
}
