package de.bravovia.android.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/**
 * After a boot the alarm starts the notification service.
 */
@RunWith(RobolectricTestRunner.class)
public class BootTest {

    @Test
    public void afterABootTheAlarmStartsTheNotificationService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(60000, alarm.getIntervalMs());
        alarm.operation.send();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(BravoviaNotificationService.class.getName(), start.getComponent().getClassName());

        // The service does its pass and stops itself.
        BravoviaNotificationService service = Robolectric.buildService(BravoviaNotificationService.class, start)
                .create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && !shadowOf(service).isStoppedBySelf(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
