/*
 * Listens for Bluetooth discovery and adapter broadcasts and mirrors them into the sensor info
 * fragment's shared state: discoveredDevices, visibleDevices with its searching placeholder, the
 * rescan button label and the index list adapter. A found device is filtered, wrapped, merged into
 * the visible list and then sorted. Discovery start adds the placeholder and discovery finish
 * removes it. Switching the adapter off resets every listed device and rebinds every tab, while
 * switching it on starts a new scan. Each change to visibleDevices is followed by
 * notifyDataSetChanged so the list redraws.
 */
package de.bravovia.android.ui.screens.sensor;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import de.bravovia.android.R;
import de.bravovia.android.sensor.ConnectionState;
import de.bravovia.common.log.AppLog;

import java.util.Map;

class BluetoothEventReceiver extends BroadcastReceiver {

    final SensorInfoFragment fragment;

    BluetoothEventReceiver(final SensorInfoFragment fragment) {
        this.fragment = fragment;
    }

    @TargetApi(18)
    @Override
    public void onReceive(final Context context, final Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            // A missing signal strength reads as Short.MIN_VALUE, the same value used further down
            // to reset devices when Bluetooth goes off.
            final Short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);

            // getType needs API level 18, so older platforms log only the name and address.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                AppLog.debug(SensorInfoFragment.TAG, device.getName() + "|" + device.getAddress() + "|" + device.getType());
            } else {
                AppLog.debug(SensorInfoFragment.TAG, device.getName() + "|" + device.getAddress());
            }

            AppLog.debug(SensorInfoFragment.TAG, "RSSI: " + rssi);
            // without scanEnabled only new devices named like a Bravovia sensor are listed
            // CHECKSTYLE:OFF
            if (!fragment.scanEnabled && device.getName() == null
                    || (!fragment.scanEnabled && fragment.discoveredDevices.contains(device))
                    || (!fragment.scanEnabled
                            && !device.getName().contains("BRAVOVIA")
                            && !device.getName().contains("Bravovia"))
                    || fragment.discoveredDevices.contains(device)) {
                // A device that is already in discoveredDevices returns here whatever scanEnabled
                // says. With scanEnabled off, a null name also returns, and it is checked first so
                // contains is never called on null. A name lacking both spellings returns too.
                // With scanEnabled on, any new device passes, even one without a name.
                return;
            }
            // CHECKSTYLE:ON

            fragment.discoveredDevices.add(device);
            // The fresh wrapper acts as a lookup key for indexOf. If an equal entry is already
            // listed, that existing object is updated instead, so it keeps its other state.
            SensorInfoFragment.BravoviaDevice wrappedDevice = fragment.new BravoviaDevice(device);
            wrappedDevice.setOwned(true);
            wrappedDevice.setRssi(rssi);
            int knownIndex = fragment.visibleDevices.indexOf(wrappedDevice);
            if (knownIndex != -1) {
                wrappedDevice = fragment.visibleDevices.get(knownIndex);
                wrappedDevice.setOwned(true);
                wrappedDevice.setRssi(rssi);
            } else {
                // New devices go just before the searching placeholder. For [A, searching],
                // searchIndex is 1, so the list becomes [A, new, searching]. With the placeholder
                // at index 0 or absent, searchIndex is not above 0 and the device is appended.
                int searchIndex = fragment.visibleDevices.indexOf(fragment.searchingDevice);
                if (searchIndex > 0) {
                    fragment.visibleDevices.add(searchIndex, wrappedDevice);
                } else {
                    fragment.visibleDevices.add(wrappedDevice);
                }
            }
            fragment.sortDevices();
            fragment.indexAdapter.notifyDataSetChanged();
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            // When discovery ends, the placeholder is dropped and the button returns to its search
            // label.
            fragment.visibleDevices.remove(fragment.searchingDevice);
            fragment.indexAdapter.notifyDataSetChanged();
            fragment.rescanButton.setText(R.string.sensor_index_search_bluetooth);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            // The contains check keeps a single placeholder even if discovery start is broadcast
            // more than once.
            if (!fragment.visibleDevices.contains(fragment.searchingDevice)) {
                fragment.visibleDevices.add(fragment.searchingDevice);
            }
            fragment.indexAdapter.notifyDataSetChanged();
            fragment.rescanButton.setText(R.string.sensor_index_cancel_search_bluetooth);
        } else if (BluetoothDevice.ACTION_UUID.equals(action)) {
            fragment.indexAdapter.notifyDataSetChanged();
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
            device.getUuids();
        } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
            // A missing state extra defaults to STATE_OFF and is handled as the adapter going off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
                if (fragment.visibleDevices.remove(fragment.searchingDevice)) {
                    fragment.indexAdapter.notifyDataSetChanged();
                }
                fragment.sensorManager.setConnectionMode(ConnectionState.CONNECTED_ACTIVE);
                // With the adapter off, every listed device is marked disconnected and its signal
                // is reset to the missing-RSSI value before the tabs are redrawn.
                for (SensorInfoFragment.BravoviaDevice device : fragment.visibleDevices) {
                    device.setConnected(false);
                    device.setRssi(Short.MIN_VALUE);
                }
                for (Map.Entry<String, View> entry : fragment.tabViews.entrySet()) {
                    String id = entry.getKey();
                    View v = entry.getValue();
                    fragment.onTabContentBound(id, v);

                    // The "index" tab holds the device list rather than one sensor, so only the
                    // other tabs, keyed by address, get refreshSensorInfo.
                    if (!id.equals("index")) {
                        fragment.refreshSensorInfo(id);
                    }
                }
                fragment.indexAdapter.notifyDataSetChanged();
            } else if (state == BluetoothAdapter.STATE_ON) {
                fragment.indexAdapter.notifyDataSetChanged();
                // Once the adapter is back on, a scan starts straight away.
                fragment.startScan();
            }
            AppLog.debug(SensorInfoFragment.TAG, "State of the BT-Adapter changed: " + state);
        }
    }

}
