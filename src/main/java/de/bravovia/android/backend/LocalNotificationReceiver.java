package de.bravovia.android.backend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.bravovia.android.GlobalState;
import de.bravovia.common.enums.LocalNotificationType;

import java.util.HashMap;

/**
 * Woken by the alarm of LocalNotification.schedule(): takes the stored notification of the
 * alarm's type out of the preferences and shows it.
 */
public class LocalNotificationReceiver extends BroadcastReceiver {
    static final String EXTRA_TYPE = "type";

    @Override
    public void onReceive(Context context, Intent intent) {
        HashMap<LocalNotificationType, LocalNotification> notifications = GlobalState.getInstance().getPrefManager().getLocalNotifications();
        LocalNotification notification = notifications.remove(LocalNotificationType.valueOf(intent.getStringExtra(EXTRA_TYPE)));
        GlobalState.getInstance().getPrefManager().setLocalNotifications(notifications);
        if (notification != null) {
            notification.show(context);
        }
    }
}
