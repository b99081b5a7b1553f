/*
 * Writes one device's battery percentage and a formatted time into that device's page view, which
 * it looks up by address in the screen's pageViews map. If no page view exists for the address,
 * run does nothing.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;
import android.widget.TextView;

import de.bravovia.android.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

class BatteryInfoRunnable implements Runnable {

    final SensorInfoFragment screen;
    final String address;
    final int batteryPercent;
    final long timestamp;

    BatteryInfoRunnable(SensorInfoFragment screen, String address, int batteryPercent, long timestamp) {
        this.screen = screen;
        this.address = address;
        this.batteryPercent = batteryPercent;
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        View container = screen.pageViews.get(address);
        if (container != null) {
            TextView batteryView = (TextView) container.findViewById(R.id.sensor_info_battery);
            // getString with an argument formats the battery_percent string resource using the
            // integer percent.
            batteryView.setText(screen.getString(R.string.battery_percent, batteryPercent));
            TextView chargingView = (TextView) container.findViewById(R.id.sensor_info_charging_value);
            DateFormat df = new SimpleDateFormat("HH:mm", Locale.GERMAN);
            // With GMT the output does not depend on the phone's time zone, so timestamp 5400000
            // ms always prints as 01:30.
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            chargingView.setText(df.format(timestamp));
        }
    }
}
