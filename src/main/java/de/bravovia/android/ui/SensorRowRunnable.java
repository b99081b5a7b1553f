/*
 * Retitles the drawer item at index 3 to the sensor string and redraws the options menu and
 * drawer, the reverse of the connect-sensor title set by BatteryResetRunnable.
 */
package de.bravovia.android.ui;

import de.bravovia.android.R;

class SensorRowRunnable implements Runnable {

    final ActivityMain activity;

    SensorRowRunnable(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void run() {
        // Exceptions, such as an adapter with fewer than four items, are dropped and the update is
        // skipped.
        try {
            ((ActivityMain.NavigationRowItem) this.activity.drawerList.getAdapter().getItem(3)).setTitle(this.activity.getResources().getString(R.string.sensor));
            this.activity.invalidateOptionsMenu();
            this.activity.drawerList.invalidate();
            this.activity.drawerList.invalidateViews();
        } catch (Exception e) {
        }
    }
}
