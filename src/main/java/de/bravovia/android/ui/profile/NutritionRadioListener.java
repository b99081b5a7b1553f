package de.bravovia.android.ui.profile;

import android.widget.RadioGroup;

import de.bravovia.android.R;
import de.bravovia.database.enums.Nutrition;

/**
 * Maps the nutrition radio buttons to Nutrition values. It stores the choice on the profile
 * fragment and writes it to the user manager on every change.
 */
class NutritionRadioListener implements RadioGroup.OnCheckedChangeListener {

    final ProfileFragment profile;

    NutritionRadioListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // A checked id outside the three cases leaves profile.nutrition as it was, and that
        // earlier value is still written below.
        switch (checkedId) {
            case R.id.profile_nutrition_radio_mass:
                profile.nutrition = Nutrition.MASS;
                break;
            case R.id.profile_nutrition_radio_normal:
                profile.nutrition = Nutrition.NORMAL;
                break;
            case R.id.profile_nutrition_radio_diet:
                profile.nutrition = Nutrition.DIET;
                break;
        }
        // The choice is persisted as soon as it changes, not through a separate save step.
        profile.userManager.setNutrition(profile.nutrition);
    }
}
