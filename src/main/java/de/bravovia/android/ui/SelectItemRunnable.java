/*
 * Applies a battery percentage to ActivityMain by calling setBatteryPercent with the value given
 * at construction.
 */
package de.bravovia.android.ui;

class SelectItemRunnable implements Runnable {

    final int percent;
    final ActivityMain activity;

    SelectItemRunnable(ActivityMain activityMain, int i) {
        this.activity = activityMain;
        this.percent = i;
    }

    @Override
    public void run() {
        this.activity.setBatteryPercent(this.percent);
    }
}
