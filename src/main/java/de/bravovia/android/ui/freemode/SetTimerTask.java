/*
 * Timer task that fires every 100 ms on the Timer's thread; while the workout fragment is resumed
 * and attached, it posts a SpeedUpdateRunnable to the UI thread.
 */
package de.bravovia.android.ui.freemode;

import java.util.TimerTask;

class SetTimerTask extends TimerTask {
    final SetStartRunnable owner;
    long lastSeconds;

    SetTimerTask(SetStartRunnable setstartrunnable) {

        // lastSeconds is read and written by SpeedUpdateRunnable on the UI thread; starting at 0
        // means no update happens before the first full second.
        lastSeconds = 0L;
        owner = setstartrunnable;
    }

    @Override
    public void run() {
        if (owner.owner.isResumed()) {
            owner.owner.runOnUiThreadIfAdded(new SpeedUpdateRunnable(this));
        }
    }
}
