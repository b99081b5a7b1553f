/*
 * Marks the pending login as EMAIL and shows the agreements overlay, where
 * LoginButtonClickListener later reads loginType to choose the email signup path.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

import de.bravovia.common.enums.LoginType;

/**
 * Listener for the EMAIL login button
 */
class EmailLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	EmailLoginClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		activity.loginType = LoginType.EMAIL;
		activity.showOverlay(activity.agreementsOverlay, false);
	}

}
