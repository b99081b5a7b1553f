/*
 * Revokes Fit access off the main thread and reports the outcome on it. revokeAccess can block for
 * up to 1000 ms in waitForClient, which is why it runs in doInBackground. On success the
 * disconnect button hides, a success message shows and the stored flag is cleared. A false result
 * shows only the failure message.
 */
package de.bravovia.android.core.googlefit;

import android.os.AsyncTask;
import android.view.View;

class DisconnectTask extends AsyncTask<Void, Void, Boolean> {

    final DisconnectClickListener outer;

    DisconnectTask(final DisconnectClickListener listener) {
        this.outer = listener;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return outer.activity.fitClient.revokeAccess();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        outer.activity.progressView.setVisibility(View.GONE);
        if (success) {
            outer.activity.disconnectButton.setVisibility(View.GONE);
            outer.activity.showResultMessage(false, true);
            outer.activity.settings.setGoogleFitConnected(false);
        } else {
            outer.activity.showResultMessage(false, false);
        }
    }
}
