/*
 * Dialog button listener that opens this app's store page, using a VIEW intent on the
 * link_prefix_playstore string followed by the package name.
 */
package de.bravovia.android.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import de.bravovia.android.R;

class PlayStoreClickListener implements DialogInterface.OnClickListener {

    final ActivityMain activity;

    PlayStoreClickListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        String packageName = this.activity.getPackageName();
        // A failure, such as no app handling the intent, is printed and ignored, so the click has
        // no effect.
        try {
            this.activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(this.activity.getString(R.string.link_prefix_playstore) + packageName)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
