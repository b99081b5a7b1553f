/*
 * Shows the login overlay when the secondary button is clicked, passing true to showOverlay like
 * the primary button listener.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Listener for the secondary login button
 */
class SecondaryLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	SecondaryLoginClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {
		activity.showOverlay(activity.loginOverlay, true);
	}

}
