/*
 * Reacts to tab switches in the sensor screen. The index tab re-marks a connecting device and
 * redraws the list, while a sensor tab refreshes its info. Then the selected tab is scrolled to
 * the middle of the strip and its name is set in a heavier font.
 */
package de.bravovia.android.ui.screens.sensor;

import android.support.v4.content.res.ResourcesCompat;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.TabHost;
import android.widget.TextView;

import de.bravovia.android.R;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

class SensorTabChangeListener implements TabHost.OnTabChangeListener {

    final SensorInfoFragment fragment;
    final HorizontalScrollView tabScrollView;

    SensorTabChangeListener(final SensorInfoFragment fragment, final HorizontalScrollView tabScrollView) {
        this.fragment = fragment;
        this.tabScrollView = tabScrollView;
    }

    @Override
    public void onTabChanged(final String id) {
        View tabView = fragment.tabHost.getCurrentTabView();
        if (id.equals("index")) {
            // Only the first listed device whose address is in the connecting set is marked; the
            // break stops the loop there.
            Set<String> addresses = fragment.sensorManager.getConnectingAddresses();
            for (SensorInfoFragment.BravoviaDevice device : fragment.visibleDevices) {
                if (addresses.contains(device.getAddress())) {
                    device.setConnected(false);
                    device.setConnecting(true);
                    break;
                }
            }
            fragment.indexAdapter.notifyDataSetChanged();
        } else {
            fragment.refreshSensorInfo(id);
        }
        // The tab's left edge minus half the spare width centres the tab. For tab left 300, width
        // 100 and scroll view width 400, this gives 300 - 150 = 150. Integer division drops half
        // pixels.
        int center = tabView.getLeft() - (tabScrollView.getWidth() - tabView.getWidth()) / 2;
        tabScrollView.smoothScrollTo(center, 0);
        Iterator<Map.Entry<String, View>> iterator = fragment.tabViews.entrySet().iterator();
        while (iterator.hasNext()) {
            View iterented = iterator.next().getValue();
            TextView sensorTabName = (TextView) iterented.findViewById(R.id.sensor_tab_name);
            // Each tab view is compared with the current one, so the selected tab gets the black
            // weight and every other tab the light weight.
            if (iterented.equals(tabView)) {
                sensorTabName.setTypeface(ResourcesCompat.getFont(sensorTabName.getContext(), R.font.roboto_black));
            } else {
                sensorTabName.setTypeface(ResourcesCompat.getFont(sensorTabName.getContext(), R.font.roboto_light));
            }
        }
    }
}
