/*
 * Stand-in for GcmPubSub of Google Cloud Messaging (com.google.android.gms.gcm), which no registry
 * serves: without the GCM service no topic can be subscribed, so subscribe fails with IOException
 * as the real one does when the service is not available.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class GcmPubSub {
    private static GcmPubSub instance;

    public static synchronized GcmPubSub getInstance(Context context) {
        if (instance == null) {
            instance = new GcmPubSub();
        }
        return instance;
    }

    public void subscribe(String registrationToken, String topic, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
