/*
 * Posted to the UI thread by SensorFirmwareUpdateThread after a successful flash, it shows the
 * upgrade-complete screen.
 */
package de.bravovia.android.ui.screens.sensor;

class UpdateFinishedRunnable implements Runnable {

    final SensorFirmwareUpdateThread thread;

    UpdateFinishedRunnable(final SensorFirmwareUpdateThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.listener.legacyUpdate.showUpgradeComplete();
    }
}
