/*
 * Drives the Firebase push services directly and checks what each kind of message does. The
 * message helper packs key and value pairs into a Bundle and wraps it in a RemoteMessage. A "sync"
 * message must start a WorkoutSync, which then reports success through a listener on
 * ServerConnector. A "notification" message must post a notification. Its tap leads to the
 * launcher with the screen name attached, or, when the main screen exists and no screen is named,
 * to ActivityMain. A token refresh without Play services must store an empty registration id.
 */
package de.bravovia.android.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.error.ErrorCode;
import app.connection.ServerSyncTest;
import app.connection.WithBackend;
import app.connection.WorkoutSync;
import app.image.loader.ServerConnector;
import de.bravovia.android.GlobalState;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.MainScreens;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;

/**
 * Push messages start a sync with the backend stand-in or show a notification that opens the app;
 * a refreshed push token is taken from the Firebase library.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends WithBackend {

    @Test
    public void aSyncMessageStartsASyncWithTheBackend() throws Exception {
        ServerSyncTest.createTempAccount();
        List<ErrorCode> syncResults = new ArrayList<>();
        // Collects results only from WorkoutSync tasks; other requests that finish on
        // ServerConnector are ignored.
        ServerConnector.getInstance().addRequestListener((task, result) -> {
            if (task instanceof WorkoutSync) syncResults.add(result);
        });

        Robolectric.setupService(BravoviaFcmListenerService.class).onMessageReceived(message("messageClass", "sync"));

        // Checked right after onMessageReceived returns, so the sync must already be under way by
        // then.
        assertTrue(ServerConnector.getInstance().isSyncRunning());
        // Waits up to 100 rounds of idle plus 100 ms, about 10 seconds, for the sync result.
        for (int i = 0; i < 100 && syncResults.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // If no result arrived, get(0) throws IndexOutOfBoundsException, and the test fails there.
        assertEquals(ErrorCode.NO_ERROR, syncResults.get(0));
    }

    @Test
    public void aNotificationMessageIsShownAndItsTapOpensTheAppAtTheScreenNamed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupService(BravoviaFcmListenerService.class).onMessageReceived(message("messageClass",
                "notification", "messageTitle", "New plan", "messageText", "Your plan is ready", "gotoScreen", "TEMPLATES"));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("New plan", shadowOf(notification).getContentTitle());
        // Sending the content intent records the started activity in the shadow application
        // instead of launching it.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        // No main screen is open, so the launcher starts with the target screen.
        assertEquals(ActivityStarting.class.getName(), tap.getComponent().getClassName());
        // The "gotoScreen" value of the message arrives as the "goto" extra.
        assertEquals("TEMPLATES", tap.getStringExtra("goto"));
    }

    @Test
    public void aNotificationMessageWithoutScreenWhileTheMainScreenIsOpenIsShownAndOpensIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The main screen registers itself with the app when it is created.
        Robolectric.buildActivity(ActivityMain.class).create();
        Robolectric.setupService(BravoviaFcmListenerService.class).onMessageReceived(message("messageClass",
                "notification", "messageTitle", "New plan", "messageText", "Your plan is ready"));

        Notification notification = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        // getSavedIntent reads the wrapped intent without sending the PendingIntent.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        // With no "gotoScreen" in the message, no target screen is left in the global state.
        assertNull(GlobalState.getInstance().getGotoScreen());
    }

    @Test
    public void aTokenRefreshWithoutPlayServicesFindsNoTokenToStore() {
        // FirebaseApp starts from its init provider, as before the first activity.
        MainScreens.startProviders();
        Robolectric.setupService(BravoviaInstanceIDListenerService.class).onTokenRefresh();
        // Without Play services no token is found, so the stored registration id is the empty
        // string.
        assertEquals("", GlobalState.getInstance().getPrefManager().getRegistrationId());
    }

    private static RemoteMessage message(String... keysAndValues) {
        Bundle data = new Bundle();
        // Reads the arguments in pairs. An odd count makes the last key read past the end and
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return new RemoteMessage(data);
    }
}
