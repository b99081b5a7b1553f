package de.bravovia.android.ui.screens.sensor;

import android.view.View;

import java.util.Map;

/**
 * Refreshes every tab, then re-sorts the devices and updates the index list.
 */
class SensorListRefreshRunnable implements Runnable {

    final SensorInfoFragment screen;

    SensorListRefreshRunnable(SensorInfoFragment screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        for (Map.Entry<String, View> entry: screen.tabViews.entrySet()) {
            String addr = entry.getKey();
            View container = entry.getValue();
            screen.onTabContentBound(addr, container);
            // The "index" tab is the overview, not a device address, so it has no sensor page.
            if (!addr.equals("index")) {
                screen.refreshSensorInfo(addr);
            }
        }
        screen.sortDevices();

        screen.indexAdapter.notifyDataSetChanged();
    }
}
