/*
 * Handles taps in the sensor index list. The searching placeholder is ignored, an already
 * connected sensor opens its tab, and any other device gets a connection attempt.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;

class DeviceListItemClickListener implements AdapterView.OnItemClickListener {

    final SensorIndexTabFactory holder;

    DeviceListItemClickListener(final SensorIndexTabFactory holder) {
        this.holder = holder;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        AppLog.debug(SensorInfoFragment.TAG, "ListView onItemClick, pos: " + position + " id: " + id);
        // position indexes the adapter's own devices list, so that list must match the rows on
        // screen for a tap to pick the right device.
        SensorInfoFragment.BravoviaDevice device = holder.owner.indexAdapter.devices.get(position);
        if (device.isSearching()) {
            return;
        } else {
            // Tabs are tagged with sensor addresses, which is why the device address selects the
            // tab.
            if (holder.owner.sensorManager.getConnectedAddresses()
                    .contains(device.getAddress())) {
                // already connected: just switch to its tab
                holder.owner.tabHost.setCurrentTabByTag(device.getAddress());
            } else {
                // Result 1 flags the device as connecting and redraws the list so the row shows
                // it. Result 0 shows the too-many-sensors toast, and other values do nothing.
                int connectResult = holder.owner.connectSensor(device.getAddress());
                if (connectResult == 1) {
                    device.setConnecting(true);
                    holder.owner.indexAdapter.notifyDataSetChanged();
                } else if (connectResult == 0) {
                    Toast.makeText(holder.owner.context, R.string.cant_connect_more_than_two_sensors, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
