/*
 * Shows a firmware string on the info page for the given address and then refreshes that page. An
 * address without a page is skipped entirely, including the refresh.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

class SetFirmwareRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final String address;
    final String firmware;

    SetFirmwareRunnable(final SensorInfoFragment fragment, final String address, final String firmware) {
        this.fragment = fragment;
        this.address = address;
        this.firmware = firmware;
    }

    @Override
    public void run() {
        View view = fragment.pageViews.get(address);
        if (view != null) {
            TextView fw = ((TextView) view.findViewById(R.id.sensor_info_firmware));
            fw.setText(firmware);
            fragment.refreshSensorInfo(address);
        }
    }
}
