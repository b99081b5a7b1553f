/*
 * Snackbar callback that finishes the connect screen whenever a result message is dismissed,
 * whether by timeout, swipe or any other event.
 */
package de.bravovia.android.core.googlefit;

import android.support.design.widget.Snackbar;

class SnackbarFinishCallback extends Snackbar.Callback {

    final ActivityConnectGoogleFit activity;

    SnackbarFinishCallback(ActivityConnectGoogleFit activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed(Snackbar snackbar, int event) {
        super.onDismissed(snackbar, event);
        activity.finish();
    }
}
