package de.bravovia.android.backend;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.google.firebase.messaging.FirebaseMessaging;

import javax.inject.Inject;

import app.prefs.LocalPrefManager;
import app.image.loader.ServerConnector;
import de.bravovia.android.GlobalState;
import de.bravovia.common.log.AppLog;

/**
 * Stores a refreshed FCM registration token and subscribes this app instance to the default topics.
 */
public class BravoviaInstanceIDListenerService extends FirebaseInstanceIdService {

    @Inject
    LocalPrefManager prefs;

    /**
     * Topics subscribed each time a new token is stored.
     */
    private static final String[] defaultTopics = {"global"};

    /**
     * Called if the InstanceID token is updated; a changed token is stored and reported to the server.
     */
    @Override
    public void onTokenRefresh() {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Null, empty or unchanged tokens stop here, so storing, reporting and subscribing happen
        // only for a new token. getRegistrationId must not return null.
        if (token == null || token.equals("") || prefs.getRegistrationId().equals(token)) {
            return;
        }

        prefs.setRegistrationId(token);
        // Marks the token as unsent so the check below treats it as pending.
        prefs.setSentGcmTokenToServer(false);

        AppLog.info("BravoviaInstanceIDLS", "GCM Registration Token: " + token);
        // The flag was just cleared, so only a positive user id decides whether the token is
        // reported.
        if (prefs.getUserId() > 0 && !prefs.isSentGcmTokenToServer()) {
            // now submit the real message to server to refresh the token
            ServerConnector.getInstance().sendGcmToken();
        }

        // subscribe to global topic which could be used for sending FCM to *all* users
        for (String topic : defaultTopics) {
            FirebaseMessaging instance = FirebaseMessaging.getInstance();
            instance.subscribeToTopic(topic);
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Injection must run before onTokenRefresh reads prefs.
        GlobalState.getInstance().getComponent().inject(this);
    }
}
