/*
 * Dialog button handler for NoPlayServicesDialog that opens the Play services store listing, or
 * shows an alert explaining that no store app is installed.
 */
package de.bravovia.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

class OpenMarketClickListener implements DialogInterface.OnClickListener {

    final GlobalState.NoPlayServicesDialog dialog;

    OpenMarketClickListener(GlobalState.NoPlayServicesDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface inter, int arg1) {
        try {
            // The call only serves as a presence test: NameNotFoundException means the store
            // package is absent and leads to the fallback alert.
            this.dialog.getActivity().getPackageManager().getPackageInfo("com.google.market", 0);
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("market://details?id=com.google.android.gms"));
            inter.dismiss();
            this.dialog.startActivity(i);
        } catch (PackageManager.NameNotFoundException e) {
            AlertDialog.Builder bd = new AlertDialog.Builder(this.dialog.getActivity());
            AlertDialog dialogInner = bd.create();
            dialogInner.setTitle("No Google Play Store installed");
            dialogInner.setMessage("Please install Google Play Store first!");
            dialogInner.setButton(DialogInterface.BUTTON_NEUTRAL, "OK", new NoMarketDismissListener(this));
            // The outer dialog is dismissed in both branches before the next screen or alert
            // appears.
            inter.dismiss();
            dialogInner.show();
        }
    }
}
