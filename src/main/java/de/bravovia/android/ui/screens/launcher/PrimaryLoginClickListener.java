/*
 * Shows the signup overlay when the primary button is clicked, passing true to showOverlay as
 * SecondaryLoginClickListener does, while the login-type listeners pass false.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Listener for the primary login button
 */
class PrimaryLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	PrimaryLoginClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {
		activity.showOverlay(activity.signupOverlay, true);
	}

}
