/*
 * Keeps one lazily created instance that cancels the repeating alarm which BravoviaBootReceiver
 * schedules to start BravoviaNotificationService. BravoviaNotificationService fetches this
 * instance when it is constructed.
 */
package de.bravovia.android.backend;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import de.bravovia.android.GlobalState;
import de.bravovia.android.ui.ActivityMain;

import java.util.Calendar;

public class AlarmScheduler
{
    private static AlarmScheduler instance;


    public static AlarmScheduler getInstance() {
        // Created on the first call and returned by every later call.
        if (instance == null) instance = new AlarmScheduler();
        return instance;
    }

    /**
     * Cancels the alarm whose PendingIntent targets BravoviaNotificationService with request code
     * 0 and no flags, matching the one the boot receiver sets.
     */
    public void cancelAlarm() {
        // The main activity serves as the Context for the Intent, so this call needs it to be set.
        ActivityMain context = GlobalState.getInstance().getMainActivity();
        AlarmManager manager = (AlarmManager) GlobalState.getInstance().getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(context, BravoviaNotificationService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        manager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
    }

}
