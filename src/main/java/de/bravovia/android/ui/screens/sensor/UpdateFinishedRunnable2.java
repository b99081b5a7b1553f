/*
 * Wraps up a device update for one address. It marks the matching visible device as neither
 * connected nor connecting, switches to the "index" tab, resets and refreshes the screen, and then
 * hides that page's update button and progress bar.
 */
package de.bravovia.android.ui.screens.sensor;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ProgressBar;

import de.bravovia.android.R;

class UpdateFinishedRunnable2 implements Runnable {

    final SensorInfoFragment screen;
    final String address;

    UpdateFinishedRunnable2(SensorInfoFragment screen, String address) {
        this.screen = screen;
        this.address = address;
    }

    @Override
    public void run() {
        for (SensorInfoFragment.BravoviaDevice device: screen.visibleDevices) {
            if (device.getAddress().equals(address)) {
                device.setConnected(false);
                device.setConnecting(false);
                break;
            }
        }
        screen.tabHost.setCurrentTabByTag("index");
        screen.resetAndRefresh();

        View container = screen.pageViews.get(address);
        if (container != null) {
            View updateBtn = container.findViewById(R.id.sensor_info_update_button);
            ProgressBar progressBar = (ProgressBar) container.findViewById(R.id.sensor_info_update_progress);
            updateBtn.setVisibility(View.GONE);
            // The update button's tag may hold a running ValueAnimator. If so, it is cancelled and
            // the tag set to null; any other kind of tag is left in place.
            Object tag = updateBtn.getTag();
            if (tag != null && tag instanceof ValueAnimator) {
                ((ValueAnimator)tag).cancel();
                updateBtn.setTag(null);
            }
            progressBar.setVisibility(View.GONE);
        }
    }
}
