/*
 * Disconnect button. Without an attached client, it only clears the stored flag and shows success.
 * Otherwise it shows progress and revokes access on a DisconnectTask.
 */
package de.bravovia.android.core.googlefit;

import android.view.View;

class DisconnectClickListener implements View.OnClickListener {

    final ActivityConnectGoogleFit activity;

    DisconnectClickListener(final ActivityConnectGoogleFit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.fitClient == null) {
            activity.settings.setGoogleFitConnected(false);
            activity.showResultMessage(false, true);
        } else {
            activity.progressView.setVisibility(View.VISIBLE);
            new DisconnectTask(this).execute();
        }
    }
}
