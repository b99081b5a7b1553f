/*
 * Refreshes the battery indicator by passing the battery menu item's action view to
 * ActivityMain.updateBatteryIndicator.
 */
package de.bravovia.android.ui;

class BatteryIndicatorRunnable implements Runnable {

    final ActivityMain activity;

    BatteryIndicatorRunnable(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void run() {
        this.activity.updateBatteryIndicator(this.activity.batteryMenuItem.getActionView());
    }
}
