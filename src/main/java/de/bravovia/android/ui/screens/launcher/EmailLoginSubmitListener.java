/*
 * Collects the email login form from the activity and starts the login with its email and password
 * only when the collected data is marked valid; invalid input does nothing here.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

import de.bravovia.common.enums.LoginType;

/**
 * Listener for the submit button of the email login
 */
class EmailLoginSubmitListener implements View.OnClickListener {

	final ActivityStarting activity;

	EmailLoginSubmitListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		final BaseLoginActivity.LoginData loginData = activity.collectLoginData();
		if (loginData.valid) {
			activity.performAutoLogin(loginData.email, loginData.password, LoginType.EMAIL);
		}
	}

}
