/*
 * Starts flashing a legacy sensor. It swaps in the progress fragment, retitles the screen, hides
 * the pressed button and launches a SensorFirmwareUpdateThread.
 */
package de.bravovia.android.ui.screens.sensor;

import android.app.Activity;
import android.view.View;

import de.bravovia.android.R;

class LegacyUpdateClickListener implements View.OnClickListener {

    final ActivityLegacyUpdate legacyUpdate;
    final Activity activity;

    LegacyUpdateClickListener(final ActivityLegacyUpdate legacyUpdate, final Activity activity) {
        this.legacyUpdate = legacyUpdate;
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        legacyUpdate.getSupportFragmentManager().beginTransaction().replace(R.id.upgrade_content, legacyUpdate.progressFragment).commit();
        legacyUpdate.titleView.setText(legacyUpdate.getResources().getString(R.string.upgrade_progress));
        view.setVisibility(View.GONE);
        // The thread reads activity and legacyUpdate.macAddress through this listener, which is
        // why the listener itself is passed in.
        legacyUpdate.updateThread = new SensorFirmwareUpdateThread(this);
        legacyUpdate.updateThread.start();
    }

}
