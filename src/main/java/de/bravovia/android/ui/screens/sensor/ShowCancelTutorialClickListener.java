/*
 * Opens a new cancel-tutorial dialog on each click, shown through the activity's support fragment
 * manager under the tag "DialogCancelSensorTutorial".
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;

class ShowCancelTutorialClickListener implements View.OnClickListener {

    final ActivitySensorIntro intro;

    ShowCancelTutorialClickListener(final ActivitySensorIntro intro) {
        this.intro = intro;
    }

    @Override
    public void onClick(final View v) {
        ActivitySensorIntro.DialogCancelSensorTutorial fragment = new ActivitySensorIntro.DialogCancelSensorTutorial();
        fragment.show(intro.getSupportFragmentManager(), "DialogCancelSensorTutorial");
    }
}
