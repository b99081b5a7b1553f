package de.bravovia.android.ui.profile;

import android.widget.RadioGroup;

import de.bravovia.android.R;
import de.bravovia.database.enums.UserSpeed;

/**
 * Maps the speed radio buttons to UserSpeed values, stores the choice on the profile fragment, and
 * writes it to the user manager on every change.
 */
class SpeedRadioListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileFragment profile;

    SpeedRadioListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the three cases leaves profile.speed as it was, and that earlier
        // value is still persisted below.
        switch (checkedId) {
            case R.id.profile_speed_radio_slow:
                profile.speed = UserSpeed.SLOW;
                break;
            case R.id.profile_speed_radio_moderate:
                profile.speed = UserSpeed.MODERATE;
                break;
            case R.id.profile_speed_radio_fast:
                profile.speed = UserSpeed.FAST;
                break;
        }
        profile.userManager.setSpeed(profile.speed);
    }
}
