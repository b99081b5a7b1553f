package de.bravovia.android.backend;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import app.image.loader.ServerConnector;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;
import de.bravovia.common.log.AppLog;

import java.util.Locale;
import java.util.Map;

/**
 * used to handle FCM messages from remote server
 */
public class BravoviaFcmListenerService extends FirebaseMessagingService {

    private static final String logTag = BravoviaFcmListenerService.class.getSimpleName();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        message.getFrom();

        Map<String, String> messageData = message.getData();
        String messageClass = messageData.get("messageClass");
        // A message without a messageClass is logged and dropped.
        if (messageClass == null || messageClass.equals("")) {
            AppLog.error(logTag, "NULL or empty message received!");
            return;
        }

        AppLog.debug(logTag, "onMessageReceived, class: " + messageClass);
        String messageTitle = messageData.get("messageTitle");
        String messageText = messageData.get("messageText");
        String gotoScreen = messageData.get("gotoScreen");

        switch (messageClass) {
            // Only Locale.GERMANY (de_DE) matches. Other German locales such as de_AT keep the
            // default text. Both _de keys must then be present and non-empty, otherwise the
            // default text is kept.
            case "notification":
                // only we need to show this to the user in the notification bar...
                // we use english translation on default, on German language: use native translation
                if (Locale.getDefault().equals(Locale.GERMANY) && messageData.get("messageTitle_de") != null && !messageData.get("messageTitle_de").equals("") && messageData.get("messageText_de") != null && !messageData.get("messageText_de").equals("")) {
                    messageTitle = messageData.get("messageTitle_de");
                    messageText = messageData.get("messageText_de");
                }

                // A missing or empty title or text means no notification is shown.
                if (messageTitle != null && !messageTitle.equals("") && messageText != null && !messageText.equals("")) {
                    // we post this message to NotificationManager which will post a "real local Android Notification to UI
                    showNotification(this, messageTitle, messageText, gotoScreen);
                }
                break;

            case "sync":
                // to trigger a sync in background
                ServerConnector.getInstance().syncWorkouts();

                // A sync message shows a notification only when it carries a title. In the German
                // locale, both _de fields replace the defaults without the empty check used for
                // notifications.
                if (messageTitle != null && !messageTitle.equals("")) {
                    if (Locale.getDefault().equals(Locale.GERMANY)) {
                        messageTitle = messageData.get("messageTitle_de");
                        messageText = messageData.get("messageText_de");
                    }

                    showNotification(this, messageTitle, messageText, gotoScreen);
                }
                break;

            case "catalog_update":
                // A catalog update runs the connector with null callbacks.
                ServerConnector.getInstance().requestWithCallbacks(null, null);
                break;

            // Unknown message classes are ignored.
            default:
        }
    }

    /**
     * Builds a notification that opens the given screen when tapped. It reuses the running main
     * activity when one exists, and starts the launcher otherwise. BravoviaNotificationService
     * shows the due local notifications through it too.
     */
    static void showNotification(Context context, String messageTitle, String messageText, String gotoScreen) {
        Intent intent;

        if (GlobalState.getInstance().getMainActivity() != null) {
            // UI is running, no need to start another Activity
            intent = new Intent(context, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The target screen is stored globally and also passed as the "goto" extra.
            GlobalState.getInstance().setGotoScreen(gotoScreen);
        } else {
            // UI not open, start fast main
            intent = new Intent(context, ActivityStarting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        // passing the new target screen
        intent.putExtra("goto", gotoScreen);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending intent, so only the
        // latest extras reach the activity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(messageTitle)
                .setContentText(messageText)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(messageText));


        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // With the fixed ID 0, each new notification replaces the previous one instead of adding
        // another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
