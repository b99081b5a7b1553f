/*
 * Connect button. Attaching the fragment starts its permission check and connect once it resumes.
 * The button hides and the spinner stays until onConnected or onConnectionFailed hides it.
 */
package de.bravovia.android.core.googlefit;

import android.view.View;

class ConnectClickListener implements View.OnClickListener {

    final ActivityConnectGoogleFit activity;

    ConnectClickListener(ActivityConnectGoogleFit activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.fitClient = GoogleFitClient.Builder.attachClient(activity);
        activity.progressView.setVisibility(View.VISIBLE);
        activity.connectButton.setVisibility(View.GONE);
    }
}
