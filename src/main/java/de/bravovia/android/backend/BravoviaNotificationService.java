/*
 * The repeating alarm starts this service. It takes a partial wake lock, and if a network
 * connection is up it runs NotificationLoop off the main thread to show stored local notifications
 * that are due and drop them. Without a connection it stops at once. Either way stopSelf is
 * called, directly or from onPostExecute, and onDestroy then releases the lock taken in
 * startCheck.
 */
package de.bravovia.android.backend;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.PowerManager;

import app.prefs.LocalPrefManager;
import de.bravovia.android.GlobalState;
import de.bravovia.common.enums.LocalNotificationType;

import java.util.HashMap;
import java.util.Iterator;

public class BravoviaNotificationService extends Service {
    private PowerManager.WakeLock wakeLock;
    private String tag = BravoviaNotificationService.class.getSimpleName();
    private AlarmScheduler scheduler;


    public BravoviaNotificationService() {
        scheduler = AlarmScheduler.getInstance();
    }

    private void startCheck(Intent intent) {
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Created once per service instance and reused on later starts; the tag field labels it.
        if (this.wakeLock == null) this.wakeLock = manager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
        // The isHeld check keeps a second start during a running loop from acquiring the
        // reference-counted lock twice.
        if (!this.wakeLock.isHeld()) this.wakeLock.acquire();
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

        if (isConnected) new NotificationLoop().execute();
        else stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.wakeLock.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startCheck(intent);
        // If the process is killed, the system does not restart the service; the next alarm starts
        // it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The service is only started, never bound.
        return null;
    }


    private class NotificationLoop extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... args) {
            // Shows the stored local notifications whose time has come and forgets them.
            LocalPrefManager prefs = GlobalState.getInstance().getPrefManager();
            HashMap<LocalNotificationType, LocalNotification> notifications = prefs.getLocalNotifications();
            for (Iterator<LocalNotification> it = notifications.values().iterator(); it.hasNext(); ) {
                LocalNotification notification = it.next();
                // Due means its stored time in ms is at or before now: with time 1000 and now 1500
                // it is shown and removed, while time 2000 waits for a later run.
                if (notification.getTime() <= System.currentTimeMillis()) {
                    notification.show(BravoviaNotificationService.this);
                    // Removing through the iterator lets the map change while it is being walked.
                    it.remove();
                }
            }
            // The shortened map is written back so that shown notifications do not appear again.
            prefs.setLocalNotifications(notifications);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the loop; ending the service leads to onDestroy
            // releasing the wake lock.
            BravoviaNotificationService.this.stopSelf();
        }
    }

}
