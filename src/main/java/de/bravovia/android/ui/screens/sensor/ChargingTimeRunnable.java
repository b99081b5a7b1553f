/*
 * Fills the charging row with a remaining time in hours and minutes, and shows or hides the row
 * based on the charging and power flags.
 */
package de.bravovia.android.ui.screens.sensor;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class ChargingTimeRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final View view;
    final long timeMillis;
    final boolean charging;
    final boolean powered;

    ChargingTimeRunnable(final SensorInfoFragment fragment, final View view, final long timeMillis, final boolean charging, final boolean powered) {
        this.fragment = fragment;
        this.view = view;
        this.timeMillis = timeMillis;
        this.charging = charging;
        this.powered = powered;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void run() {
        View chargingRow = view.findViewById(R.id.sensor_info_charging_row);
        TextView chargingValue = (TextView) view.findViewById(R.id.sensor_info_charging_value);
        TextView chargingDesc = (TextView) view.findViewById(R.id.sensor_info_charging_desc);

        // The duration is formatted as a GMT time of day so no local offset is added: 5,400,000 ms
        // gives "01:30". HH wraps after a day, so 90,000,000 ms (25 h) shows "01:00".
        final SimpleDateFormat max = new SimpleDateFormat("HH:mm", Locale.GERMAN);
        max.setTimeZone(TimeZone.getTimeZone("GMT"));
        chargingValue.setText(max.format(timeMillis));
        // Only charging changes the description; powered without charging keeps the previous text.
        if (charging) {
            chargingDesc.setText(R.string.sensor_charging_remaining);
        }
        if (charging || powered) {
            chargingRow.setVisibility(View.VISIBLE);
        } else {
            chargingRow.setVisibility(View.GONE);
        }
    }
}
