/*
 * Cancel-button handler of the history download dialog that stops the download in the server
 * connector.
 */
package de.bravovia.android.ui.screens.history.dialogs;

import android.content.DialogInterface;

import app.image.loader.ServerConnector;

class CancelDownloadListener implements DialogInterface.OnClickListener {
    final DownloadProgressDialog dialog;

    CancelDownloadListener(DownloadProgressDialog downloadProgressDialog) {
      dialog = downloadProgressDialog;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.content.DialogInterface.OnClickListener#onClick(android.content
     * .DialogInterface, int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
      // Neither argument is used; the history loading is cancelled regardless of which dialog was
      // clicked.
      ServerConnector.getInstance().cancelHistoryLoading();
    }
  }
