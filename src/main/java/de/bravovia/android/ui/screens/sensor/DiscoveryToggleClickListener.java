/*
 * One button toggles discovery. While the adapter is discovering, the sensor manager stops the
 * scan; otherwise the fragment starts one.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;

class DiscoveryToggleClickListener implements View.OnClickListener {

    final SensorIndexTabFactory holder;

    DiscoveryToggleClickListener(final SensorIndexTabFactory holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        if (holder.owner.bluetoothAdapter.isDiscovering()) {
            holder.owner.sensorManager.stopScan();
        } else {
            holder.owner.startScan();
        }
    }
}
