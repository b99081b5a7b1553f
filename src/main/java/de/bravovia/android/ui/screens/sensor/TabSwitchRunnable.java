/*
 * Selects the tab tagged with the connecting device's address; DeviceConnectRunnable posts it
 * after a connection.
 */
package de.bravovia.android.ui.screens.sensor;

class TabSwitchRunnable implements Runnable {

    final DeviceConnectRunnable connectRunnable;

    TabSwitchRunnable(DeviceConnectRunnable connectRunnable) {
        this.connectRunnable = connectRunnable;
    }

    @Override
    public void run() {
        connectRunnable.screen.tabHost.setCurrentTabByTag(connectRunnable.address);
    }
}
