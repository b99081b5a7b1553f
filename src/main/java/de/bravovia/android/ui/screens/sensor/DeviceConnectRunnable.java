/*
 * Applies a connection for one device address to the sensor screen. It marks the matching visible
 * device as connected, adds it to allDevices as paired if it is missing there, and creates its tab
 * when no page view exists yet. It then sets the page's colour icon from the sensor manager's
 * index, posts a switch to that tab and rebinds every tab.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.ImageView;

import de.bravovia.android.R;

import java.io.IOException;
import java.util.Map;

class DeviceConnectRunnable implements Runnable {

    final SensorInfoFragment screen;
    final String address;

    DeviceConnectRunnable(SensorInfoFragment screen, String address) {
        this.screen = screen;
        this.address = address;
    }

    @Override
    public void run() {
        View container = screen.pageViews.get(address);

        // mark the device with this address as connected
        for (SensorInfoFragment.BravoviaDevice device: screen.visibleDevices) {
            if (device.getAddress().equals(address)) {
                device.setConnected(true);
                device.setRssi((short) -32768);
                // The contains check means a repeated connect event does not add the device to
                // allDevices twice.
                if (!screen.allDevices.contains(device)) {
                    device.setPaired(true);
                    screen.allDevices.add(device);
                    screen.sortDevices();
                }
                // The new tab's container is kept so the icon below can be set on it.
                if (container == null) {
                    container = screen.addDeviceTab(device);
                }
                break;
            }
        }
        screen.sortDevices();
        if (container != null) {
            ImageView view = (ImageView) container.findViewById(R.id.sensor_info_sensor_color);
            try {
                // Index 0 uses connected_1 and index 1 uses connected_2; any other index falls
                // back to connected_1. On IOException the icon stays unchanged.
                switch (screen.sensorManager.indexOfAddress(address)) {
                    case 0:
                        view.setImageDrawable(screen.context.getResources().getDrawable(R.drawable.sensor_info_connected_1));
                        break;
                    case 1:
                        view.setImageDrawable(screen.context.getResources().getDrawable(R.drawable.sensor_info_connected_2));
                        break;
                    default:
                        view.setImageDrawable(screen.context.getResources().getDrawable(R.drawable.sensor_info_connected_1));
                        break;
                }
            } catch (IOException e) {
                // ignore
            }
        }
        // Posting puts the switch on the tab host's message queue, so it runs after this method
        // has returned.
        screen.tabHost.post(new TabSwitchRunnable(this));
        screen.indexAdapter.notifyDataSetChanged();
        // refresh every tab
        for (Map.Entry<String, View> entry: screen.tabViews.entrySet()) {
            String addr = entry.getKey();
            container = entry.getValue();
            screen.onTabContentBound(addr, container);
        }
    }
}
