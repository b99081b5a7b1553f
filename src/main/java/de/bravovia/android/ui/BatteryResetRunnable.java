/*
 * Puts the battery display into its no-sensor state: "--%" text, an empty battery icon, and the
 * drawer item at index 3 retitled to the connect-sensor string. It then redraws the drawer and the
 * options menu.
 */
package de.bravovia.android.ui;

import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.R;

class BatteryResetRunnable implements Runnable {

    final ActivityMain activity;

    BatteryResetRunnable(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void run() {
        // Any exception, such as a missing view or an adapter with fewer than four items, is
        // dropped, and the reset stops part-way.
        try {
            TextView batteryPercent = (TextView) this.activity.findViewById(R.id.tv_battery_percent);
            batteryPercent.setText("--%");
            ImageView imageView = (ImageView) this.activity.findViewById(R.id.iv_battery);
            imageView.setImageResource(R.drawable.ic_battery_empty);
            ((ActivityMain.NavigationRowItem) this.activity.drawerList.getAdapter().getItem(3)).setTitle(this.activity.getResources().getString(R.string.connect_sensor));
            this.activity.drawerList.invalidate();
            this.activity.drawerList.invalidateViews();
            this.activity.invalidateOptionsMenu();
        } catch (Exception e) {
        }
    }
}
