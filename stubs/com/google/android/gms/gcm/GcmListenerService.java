/*
 * Stand-in for GcmListenerService of Google Cloud Messaging (com.google.android.gms.gcm), which no
 * registry serves: a plain Service that binds to nothing. Without the GCM service no message ever
 * arrives, so onMessageReceived is never called.
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public abstract class GcmListenerService extends Service {

    public void onMessageReceived(String from, Bundle data) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
