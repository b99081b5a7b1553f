/*
 * Opens the training start date picker for whichever of the profile's two "since" text fields was
 * clicked. The picker is seeded with that field's stored millisecond value.
 */
package de.bravovia.android.ui.profile;

import android.view.View;

import java.util.Calendar;

class DatePickerClickListener implements View.OnClickListener {

    final ProfileFragment profile;

    DatePickerClickListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onClick(View v) {
        // If the clicked view is neither text field, type stays null and the calendar keeps the
        // current time.
        ProfileFragment.ProfileDatePickerType type = null;
        Calendar calendar = Calendar.getInstance();
        // The clicked view is compared with the fragment's own text fields to decide whether
        // strength or endurance training is being edited.
        if (v.equals(profile.strengthSinceText)){
            type = ProfileFragment.ProfileDatePickerType.STRENGTH_TRAINING_SINCE;
            calendar.setTimeInMillis(profile.strengthTrainingSince);
        } else if (v.equals(profile.enduranceSinceText)){
            type = ProfileFragment.ProfileDatePickerType.ENDURANCE_TRAINING_SINCE;
            calendar.setTimeInMillis(profile.enduranceTrainingSince);
        }
        // The picker type travels with the dialog, so its OK handler can tell the profile which
        // date it set.
        ProfileFragment.DatePickerDialogFragment eDatePickerDial = ProfileFragment.DatePickerDialogFragment.newInstance(calendar, type);
        eDatePickerDial.show(profile.getChildFragmentManager(), "DatePickerDialog");
    }
}
