/*
 * On each broadcast it receives, replaces any alarm for BravoviaNotificationService with an
 * inexact repeating one that fires about every minute, the first after one minute.
 */
package de.bravovia.android.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class BravoviaBootReceiver extends BroadcastReceiver {
    private String logTag = BravoviaBootReceiver.class.getSimpleName();
	@Override
	public void onReceive(Context context, Intent intent) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getService(context, 0, new Intent(context, BravoviaNotificationService.class), 0);
        // The same component and request code 0 give an equal PendingIntent, which
        // AlarmScheduler.cancelAlarm rebuilds to stop it.
        am.cancel(pi);
        // ELAPSED_REALTIME counts from boot, so 60000 ms is one minute whatever the wall clock
        // does.
        am.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + 60000,
                60000, pi);
	}

}
