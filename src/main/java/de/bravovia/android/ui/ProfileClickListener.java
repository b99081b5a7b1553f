/*
 * Click listener that asks the activity's screenNavigator to go to the PROFILE screen.
 */
package de.bravovia.android.ui;

import android.view.View;

class ProfileClickListener implements View.OnClickListener {

    final ActivityMain activity;

    ProfileClickListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onClick(View view) {
        this.activity.screenNavigator.navigateTo(Screen.PROFILE);
    }
}
