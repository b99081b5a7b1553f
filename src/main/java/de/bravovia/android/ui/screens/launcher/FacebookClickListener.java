/*
 * Handles a tap on the Facebook signup button: records FACEBOOK as the activity's login type, then
 * opens the agreements overlay without animation.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

import de.bravovia.common.enums.LoginType;

class FacebookClickListener implements View.OnClickListener {
	final ActivityStarting activity;

	FacebookClickListener(ActivityStarting starting) {
		activity = starting;
	}

	@Override
	public void onClick(View v) {
		activity.loginType = LoginType.FACEBOOK;
		activity.showOverlay(activity.agreementsOverlay, false);
	}
}
