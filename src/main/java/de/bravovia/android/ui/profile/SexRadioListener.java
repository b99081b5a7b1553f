package de.bravovia.android.ui.profile;

import android.widget.RadioGroup;

import de.bravovia.android.R;
import de.bravovia.database.enums.Sex;

/**
 * Records the sex radio selection on the sex dialog fragment. The value is only committed to the
 * profile when SexOkListener runs.
 */
class SexRadioListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileFragment.SexDialogFragment fragment;

    SexRadioListener(ProfileFragment.SexDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId)
        {
            case R.id.profile_radio_sex_male:
                fragment.sex = Sex.MALE;
                break;
            case R.id.profile_radio_sex_female:
                fragment.sex = Sex.FEMALE;
                break;
            // Any other checked id, including -1 when the group is cleared, maps to UNKNOWN.
            default:
                fragment.sex = Sex.UNKNOWN;
                break;
        }
    }

}
