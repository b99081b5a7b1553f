/*
 * Makes a click on a view act like selecting the battery menu item, by passing that item to
 * ActivityMain.onOptionsItemSelected.
 */
package de.bravovia.android.ui;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {

    final ActivityMain activity;

    OptionsClickListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onClick(View view) {
        this.activity.onOptionsItemSelected(this.activity.batteryMenuItem);
    }
}
