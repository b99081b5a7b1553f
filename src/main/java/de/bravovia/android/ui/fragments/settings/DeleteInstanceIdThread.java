/*
 * Deletes the Firebase instance ID on its own thread, because that call blocks and must not run on
 * the main thread. A failure is logged and printed, and it is not retried.
 */
package de.bravovia.android.ui.fragments.settings;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

import de.bravovia.common.log.AppLog;

class DeleteInstanceIdThread extends Thread {
    DeleteInstanceIdThread(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public void run() {
        try {
            FirebaseInstanceId.getInstance().deleteInstanceId();
        } catch (IOException exc) {
            AppLog.error("FragmentPreferences", "Delete InstanceID failed");
            exc.printStackTrace();
        }
    }
}
