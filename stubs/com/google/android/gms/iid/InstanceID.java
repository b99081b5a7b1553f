/*
 * Stand-in for InstanceID of the Google Play services Instance ID API (com.google.android.gms.iid),
 * which no registry serves: without the service no token can be issued, so getToken fails with
 * IOException as the real one does when the service is not available.
 */
package com.google.android.gms.iid;

import android.content.Context;
import android.os.Bundle;

import java.io.IOException;

public class InstanceID {
    private static InstanceID instance;

    public static synchronized InstanceID getInstance(Context context) {
        if (instance == null) {
            instance = new InstanceID();
        }
        return instance;
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
