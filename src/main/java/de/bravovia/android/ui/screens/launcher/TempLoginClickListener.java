/*
 * Marks the pending login as TEMP and shows the agreements overlay; once they are accepted,
 * LoginButtonClickListener creates a temporary account if the device is online.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

import de.bravovia.common.enums.LoginType;

/**
 * Listener for the TEMP login button
 */
class TempLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	TempLoginClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		activity.loginType = LoginType.TEMP;
		activity.showOverlay(activity.agreementsOverlay, false);
	}

}
