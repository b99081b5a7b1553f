package de.bravovia.android.ui.profile;

import android.widget.RadioGroup;

import de.bravovia.android.R;
import de.bravovia.database.enums.Unit;

/**
 * Records the unit radio choice on the unit dialog fragment. Metric maps to KG and imperial to LB.
 */
class UnitRadioListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileFragment.UnitDialogFragment fragment;

    UnitRadioListener(ProfileFragment.UnitDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An unrecognized checked id leaves fragment.unit unchanged.
        switch (checkedId)
        {
            case R.id.profile_radio_unit_metric:
                fragment.unit = Unit.KG;
                break;
            case R.id.profile_radio_unit_imperial:
                fragment.unit = Unit.LB;
                break;
        }
    }
}
