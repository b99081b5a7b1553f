/*
 * OK-button handler for the no-store alert built by OpenMarketClickListener; it only dismisses
 * that alert.
 */
package de.bravovia.android;

import android.content.DialogInterface;

class NoMarketDismissListener implements DialogInterface.OnClickListener {

    final OpenMarketClickListener handler;

    NoMarketDismissListener(OpenMarketClickListener handler) {
        this.handler = handler;
    }

    @Override
    public void onClick(DialogInterface inter, int arg1) {
        inter.dismiss();
    }
}
