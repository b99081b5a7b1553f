/*
 * Shared base for concrete Fit clients. It keeps a duplicate-free listener list and fans out
 * connected and failed events, which subclasses raise through notifyConnected and
 * notifyConnectionFailed after implementing connectClient. A static helper checks the body sensors
 * permission against the application context.
 */
package de.bravovia.android.core.googlefit;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedList;
import java.util.List;

import app.sync.ContextHolder;

/**
 * Basic implementation of the fit client interface with callback handling.
 */
abstract class GoogleFitClientBase implements GoogleFitClient {

    public static boolean hasBodySensorsPermission() {
        return ContextCompat.checkSelfPermission(ContextHolder.context, Manifest.permission.BODY_SENSORS) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Iterated in insertion order. A listener that adds or removes listeners inside its callback
     * would trigger ConcurrentModificationException during notify.
     */
    private List<GoogleFitClient.GoogleFitClientCallbacks> callbacks = new LinkedList();

    @Override
    public void addCallbacks(GoogleFitClientCallbacks googleFitClientCallbacks) {
        // contains compares with equals, so adding the same listener twice is ignored and each
        // listener gets one event.
        if (!callbacks.contains(googleFitClientCallbacks))
            callbacks.add(googleFitClientCallbacks);
    }

    @Override
    public void removeCallbacks(GoogleFitClientCallbacks googleFitClientCallbacks) {
        callbacks.remove(googleFitClientCallbacks);
    }

    /**
     * Connects the concrete client implementation.
     */
    protected abstract void connectClient();

    /**
     * Every registered listener gets the event in turn. GoogleFitClientFragment is one of them and
     * forwards the event to its own list.
     */
    void notifyConnected() {
        for (GoogleFitClientCallbacks cb : callbacks) {
            cb.onConnected();
        }
    }

    void notifyConnectionFailed(ConnectionResult result) {
        for (GoogleFitClientCallbacks cb : callbacks) {
            cb.onConnectionFailed(result);
        }
    }
}
