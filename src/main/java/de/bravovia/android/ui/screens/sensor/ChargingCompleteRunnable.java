/*
 * Shows the charging row in its finished state. The time value is set to zero and, while charging,
 * the description switches to the charging-complete text.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class ChargingCompleteRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final View view;
    final boolean charging;
    final boolean powered;

    ChargingCompleteRunnable(final SensorInfoFragment fragment, final View view, final boolean charging, final boolean powered) {
        this.fragment = fragment;
        this.view = view;
        this.charging = charging;
        this.powered = powered;
    }

    @Override
    public void run() {
        View chargingRow = view.findViewById(R.id.sensor_info_charging_row);
        TextView chargingValue = (TextView) view.findViewById(R.id.sensor_info_charging_value);
        TextView chargingDesc = (TextView) view.findViewById(R.id.sensor_info_charging_desc);

        final SimpleDateFormat max = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        max.setTimeZone(TimeZone.getTimeZone("GMT"));
        // Time 0 formatted as HH:mm in GMT always gives "00:00", with no local offset added.
        chargingValue.setText(max.format(0));
        // When the sensor is only powered, the description keeps whatever text it already had.
        if (charging) {
            chargingDesc.setText(R.string.sensor_charging_complete);
        }
        // The row is visible when either flag holds and is GONE, taking no layout space, when
        // neither does.
        if (charging || powered) {
            chargingRow.setVisibility(View.VISIBLE);
        } else {
            chargingRow.setVisibility(View.GONE);
        }
    }
}
