/*
 * Negative button of the cancel dialog. It opens the connect screen with state UNAUTHORIZED, so
 * that screen does not attach the client. Disconnect there then clears the stored flag without
 * revoking access.
 */
package de.bravovia.android.core.googlefit;

import android.content.DialogInterface;
import android.content.Intent;

class ConnectCanceledNegativeListener implements DialogInterface.OnClickListener {

    final ConnectCanceledDialog dialog;

    ConnectCanceledNegativeListener(final ConnectCanceledDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface idialog, int which) {
        Intent intent = new Intent(dialog.getActivity(), ActivityConnectGoogleFit.class);
        intent.putExtra("FIT_CONNECT_STATE", ActivityConnectGoogleFit.FitConnectState.UNAUTHORIZED);
        dialog.startActivity(intent);
    }
}
