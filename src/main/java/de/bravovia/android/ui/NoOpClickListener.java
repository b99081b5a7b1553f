/*
 * Dialog button listener that does nothing; onClick does not use the stored activity.
 */
package de.bravovia.android.ui;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {

    final ActivityMain activity;

    NoOpClickListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
    }
}
