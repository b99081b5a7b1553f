package de.bravovia.android.backend;

import de.bravovia.common.log.AppLog;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmListenerService;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;
import app.image.loader.ServerConnector;

import java.util.Locale;

/**
 * Handle incoming messages from GCM.
 * The message data contains:
       {
           "messageClass": [notification|sync|catalog_update],
           "messageTitle": "...",
           "messageText": "...",
           "messageTitle_de": "...",
           "messageText_de": "...",
           "gotoScreen": "..."
       }
 *
 */
public class BravoviaGcmListenerService extends GcmListenerService {

    /**
     * Called when message is received.
     *
     * @param from SenderID of the message sender.
     * @param data Data bundle containing message data as key/value pairs.
     *             For Set of keys use data.keySet()
     */
    @Override
    public void onMessageReceived(String from, Bundle data) {

        // Messages without a class are dropped before any other field is read.
        String msgClass = data.getString("messageClass");

        if (msgClass == null || msgClass.equals("")) {
            AppLog.error("GWGcmListenerService", "NULL or empty message received!");
            return;
        } else {
            AppLog.debug("GWGcmListenerService", "onMessageReceived, class: " + msgClass);
        }

        String msgTitle = data.getString("messageTitle");
        String msgText = data.getString("messageText");
        String gotoScreen = data.getString("gotoScreen");

        // Classes other than these three are ignored without logging.
        switch (msgClass) {
            case "catalog_update":
                ServerConnector.getInstance().requestWithCallbacks(null, null);
                break;
            case "sync":
                // "sync" always starts a sync. A notification is optional and only shown when an
                // English title was sent.
                ServerConnector.getInstance().syncWorkouts();

                // Send a notification to the user if a title was sent
                if (!(msgTitle == null || msgTitle.equals(""))) {
                    // German Strings Overwrite English ones
                    if (Locale.getDefault().equals(Locale.GERMANY)) {
                        // The English title only decides whether to notify. Under the German
                        // locale the _de pair is shown instead, without its own check.
                        msgTitle = data.getString("messageTitle_de");
                        msgText = data.getString("messageText_de");
                    }
                    showNotification(msgTitle, msgText, gotoScreen);
                }

                break;
            case "notification":
                // German Strings Overwrite English ones
                if (Locale.getDefault().equals(Locale.GERMANY) && !data.getString("messageTitle_de", "").equals("") && !data.getString("messageText_de", "").equals("")) {
                    // The English pair is replaced only if both German fields are non-empty, so
                    // title and text stay in one language.
                    msgTitle = data.getString("messageTitle_de");
                    msgText = data.getString("messageText_de");
                }

                // The notification is suppressed if either the title or the text is empty.
                if (msgTitle != null && !msgTitle.equals("") && msgText != null && !msgText.equals("")) {
                    showNotification(msgTitle, msgText, gotoScreen);
                }
                break;
        }

    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param title Message title sent with GCM message
     * @param message Message body sent with GCM message.
     * @param gotoScreen Identifier string to navigate to a specific position of app.
     */
    private void showNotification(String title, String message, String gotoScreen) {

        // The Bravovia App might already be open, then just change the screen,
        // otherwise start the startup activity
        Intent intent;
        // A non-null current activity is taken to mean the app is already running.
        if (GlobalState.getInstance().getCurrentActivity() != null) {
            intent = new Intent(this, ActivityMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The target screen is also stored globally. With CLEAR_TOP and SINGLE_TOP an existing
            // ActivityMain gets the intent through onNewIntent and is not recreated.
            GlobalState.getInstance().setGotoScreen(gotoScreen);
        } else {
            intent = new Intent(this, ActivityStarting.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("goto", gotoScreen);

        // The request code is fixed at 0 and FLAG_CANCEL_CURRENT is set, so each notification
        // cancels the previous pending intent. Only the newest "goto" extra is delivered.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Notification.Builder notificationBuilder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_notification) // small icon
                .setContentTitle(title) // title of notification
                .setContentText(message) // summary text
                .setAutoCancel(true)
                .setSound(defaultSoundUri) // handle sound
                .setContentIntent(pendingIntent)
                .setStyle(new Notification.BigTextStyle().bigText(message));

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification ID is fixed at 0, so each notification replaces the previous one
        // instead of stacking.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build());
    }

}
