/*
 * Runs on the UI thread after a failed firmware update, showing the request's view and hiding its
 * progress bar, both reached through the thread's request.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;

class ErrorViewRunnable implements Runnable {

    final SensorUpdateThread updateThread;

    ErrorViewRunnable(SensorUpdateThread updateThread) {
        this.updateThread = updateThread;
    }

    @Override
    public void run() {
        updateThread.request.view.setVisibility(View.VISIBLE);
        updateThread.request.progressBar.setVisibility(View.GONE);
    }
}
