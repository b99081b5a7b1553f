/*
 * Runs on the IntentService worker thread to fetch a GCM registration token, store it, start a
 * content check for logged-in remote accounts and subscribe the token to each topic in topics. An
 * exception anywhere in that sequence clears the registered flag in preferences. A local
 * "registrationComplete" broadcast follows in both cases, so listeners can go on either way.
 */
package de.bravovia.android.backend;

import de.bravovia.common.log.AppLog;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.android.gms.gcm.GcmPubSub;
import com.google.android.gms.iid.InstanceID;

import de.bravovia.android.AppConfig;

import java.io.IOException;

public class RegistrationIntentService extends IntentService {

    /**
     * Read once, when the class is loaded.
     */
    public static final String senderId = AppConfig.getGcmSenderId();
    /**
     * Each name becomes "/topics/<name>" in subscribeTopics.
     */
    private static final String[] topics = {"global"};

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        AppLog.info("RegIntentService", "Intent started");

        Intent registrationComplete;
        InstanceID instanceID;

        try {
            // The string literal is the monitor; wait() on it below needs that monitor held.
            synchronized(("RegIntentService")) {
                instanceID = InstanceID.getInstance(this);

                String token = instanceID.getToken(senderId, "GCM", null);

                // Exponential back-off
                long waitTimeMs = 5;
                // Waits double from 5 ms: 5, 10, ..., 5120, then 10240 ends the loop, giving at
                // most 11 retries and about 10.2 s of waiting.
                while (waitTimeMs < 9000 && token.equals("")) {
                    "RegIntentService".wait(waitTimeMs);
                    token = instanceID.getToken(senderId, "GCM", null);
                    waitTimeMs *= 2;
                }

                // An empty token leaves the previously stored token unchanged.
                if (token != null && !token.equals("")) {
                    AppPreferences.setGcmToken(token);
                    AppLog.info("RegIntentService", "GCM Registration Token: " + token);
                }

                // If user is already registered and logged in, we check for content changes
                if (AppPreferences.getUserId() != -1L && !AppPreferences.isLocalAccount() && !AppPreferences.getAccessToken().equals(""))
                    AccountManager.getInstance().checkForContentChanges();

                // Subscribe to topics of interest
                subscribeTopics(token);
            }
        } catch (Exception e) {
            // Reached by failures in token fetch, the content check or topic subscription alike.
            AppLog.debug("RegIntentService", "Failed to complete token refresh");
            AppPreferences.setGcmRegistered(false);
        }

        // Notify that registration has completed.
        registrationComplete = new Intent("registrationComplete");
        // Sent after both success and failure.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }

    /**
     * An IOException on one topic stops the loop and propagates to the catch in onHandleIntent, so
     * later topics are not subscribed.
     */
    private void subscribeTopics(String token) throws IOException {
        for (String topic : topics) {
            GcmPubSub.getInstance(this).subscribe(token, "/topics/" + topic, null);
        }
    }
}
