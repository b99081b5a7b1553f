/*
 * Submits the signup form. When collectSignupData reports valid data, it hides the keyboard, asks
 * the server connector to create the account from all collected fields, and shows a progress
 * dialog; invalid data leaves the form as it is.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;
import android.widget.Button;

import de.bravovia.android.ui.screens.launcher.dialog.LoginProgressDialog;
import de.bravovia.common.log.AppLog;

/**
 * Listener for the done-button in the ActivityStarting signup-form
 */
class SubmitLoginClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	final Button button;

	SubmitLoginClickListener(ActivityStarting activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public void onClick(View view) {
		final BaseLoginActivity.LoginData loginData = activity.collectSignupData();
		if (loginData.valid) {
			try {
				// A failure to hide the keyboard is logged and skipped so that account creation
				// still goes ahead.
				activity.inputMethodManager.hideSoftInputFromWindow(button.getWindowToken(), 0);
			}
			catch (NullPointerException e) {
				AppLog.warning(ActivityStarting.TAG, "Nullpointer hiding keyboard.");
			}
			activity.authService.createAccount(loginData.email, loginData.password, loginData.firstName, loginData.lastName, loginData.birthDate, loginData.sex);
			// The dialog is shown only after the request is sent, so a refused show never blocks
			// account creation.
			try {
				LoginProgressDialog.newInstance(1).show(activity.getSupportFragmentManager(), "CreateAccountProgressDialog");
			}
			catch (IllegalStateException e) {
				// The Activity's state may already be saved, so no DialogFragment can be shown
				AppLog.warning(ActivityStarting.TAG, "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is " +
						"restored");
			}
		}
	}

}
