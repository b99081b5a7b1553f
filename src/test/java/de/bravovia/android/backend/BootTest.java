/*
 * Checks the path from a phone boot to shown local notifications, under Robolectric. Two
 * notifications of different types are stored, and then the boot broadcast is sent. The boot must
 * leave a repeating alarm, and firing it must start BravoviaNotificationService. The service is
 * then driven by hand until it stops itself. The planned-workout reminder must have been shown,
 * and only the one-week reminder may remain stored.
 */
package de.bravovia.android.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import de.bravovia.android.GlobalState;
import de.bravovia.common.enums.LocalNotificationType;

/**
 * After a boot the alarm starts the notification service, whose pass shows the local notifications
 * that are due.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void afterABootTheAlarmStartsTheNotificationServiceWhichShowsTheDueLocalNotifications() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The planned-workout reminder carries a target screen name and the one-week reminder
        // carries none; the final assertions tell them apart by type.
        new LocalNotification("Your plan is waiting", "Plan", LocalNotificationType.PLANNED_WORKOUT_REMINDER.ordinal(), "TEMPLATES").schedule();
        new LocalNotification("Train again", "Reminder", LocalNotificationType.TRAINING_REMINDER_ONE_WEEK.ordinal(), null).schedule();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Runs the main-thread work posted by the broadcast, so the boot receiver has set its
        // alarm before the shadow alarm manager is read.
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // 60000 ms, so the alarm repeats once a minute.
        assertEquals(60000, alarm.getIntervalMs());
        // Sending the alarm's PendingIntent does not run the service; the shadow application
        // records the started service, and the next line takes it.
        alarm.operation.send();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BravoviaNotificationService.class.getName(), start.getComponent().getClassName());

        // The service does its pass, showing the due notification and keeping the later one, and stops itself.
        BravoviaNotificationService service = Robolectric.buildService(BravoviaNotificationService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Polls up to 50 times with 100 ms sleeps, so about 5 seconds at most, because the service
        // may stop itself only after the first idle; idling after each sleep lets newly posted
        // main-thread work run.
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here, not later, if the loop ran out of rounds before the service stopped itself.
        assertTrue(shadowOf(service).isStoppedBySelf());
        // Reads the notification posted with id 0.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Your plan is waiting", shadowOf(shown).getContentText());
        assertEquals(Collections.singleton(LocalNotificationType.TRAINING_REMINDER_ONE_WEEK),
                GlobalState.getInstance().getPrefManager().getLocalNotifications().keySet());
    }
}
