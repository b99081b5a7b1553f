/*
 * Retry button of the cancel dialog. It gets or adds the client fragment on the host and restarts
 * its connection.
 */
package de.bravovia.android.core.googlefit;

import android.content.DialogInterface;

class ConnectCanceledRetryListener implements DialogInterface.OnClickListener {

    final ConnectCanceledDialog dialog;

    ConnectCanceledRetryListener(final ConnectCanceledDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface idialog, int which) {
        GoogleFitClient client = GoogleFitClient.Builder.attachClient(dialog.getActivity());
        // The client is stopped first so that the new attempt starts fresh. Before the first
        // permission grant there is no inner client, so both calls do nothing.
        client.stop();
        client.connect();
    }
}
