/*
 * Handles the submit on the agreements page, which every login type passes through. With both
 * terms and privacy checked, it stores the newsletter choice and branches on the activity's
 * loginType to the email signup overlay, a Facebook sign-in or a temporary account. Otherwise it
 * marks each unchecked required box with an error.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.facebook.login.LoginManager;

import app.util.AppVersion;
import de.bravovia.android.R;
import de.bravovia.android.ui.screens.launcher.dialog.LoginProgressDialog;
import de.bravovia.common.log.AppLog;

import java.util.Arrays;

/**
 * Listener to be set to the submit-button when login-steps are completed
 */
class LoginButtonClickListener implements View.OnClickListener {

	final ActivityStarting activity;
	final CheckBox         termsCheckBox, privacyCheckBox, rememberCheckBox;

	LoginButtonClickListener(ActivityStarting activity, CheckBox terms, CheckBox privacy, CheckBox remember) {
		this.activity = activity;
		this.termsCheckBox = terms;
		this.privacyCheckBox = privacy;
		this.rememberCheckBox = remember;
	}

	@Override
	public void onClick(View view) {
		// Both terms and privacy must be checked; the newsletter choice is stored before any login
		// path starts.
		if (termsCheckBox.isChecked() && privacyCheckBox.isChecked()) {
			activity.settings.setNewsletterSubscribed(rememberCheckBox.isChecked());
			switch (activity.loginType) {
				case EMAIL:
					activity.showOverlay(activity.signupDataOverlay, false);
					break;
				case FACEBOOK:
					try {
						// An existing Facebook session is logged out before the new request; any
						// exception from that is swallowed so the login below still runs.
						LoginManager.getInstance().logOut();
					}
					catch (Exception ignored) {}
					LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("email"));
					// The result arrives in the Facebook callback
					break;
				case TEMP:
					// Without a connection only a toast is shown and no account request is sent.
					if (AppVersion.isOnline()) {
						activity.authService.createTempAccount();
						try {
							LoginProgressDialog.newInstance(1).show(activity.getSupportFragmentManager(), "CreateAccountProgressDialog");
						}
						catch (IllegalStateException e) {
							AppLog.debug(ActivityStarting.TAG, "Creating Dialog after StateSave has no effect, will be restored if needed when the Activity is restored");
						}
					}
					else {
						Toast.makeText(activity, R.string.account_error_no_internet, Toast.LENGTH_SHORT).show();
					}
					break;
				default:
					break;
			}
		}
		else {
			// Each box is checked on its own, so if both are unchecked, both get the error.
			if (!privacyCheckBox.isChecked()) {
				privacyCheckBox.setError(activity.getResources().getString(R.string.agree_check));
			}
			if (!termsCheckBox.isChecked()) {
				termsCheckBox.setError(activity.getResources().getString(R.string.agree_check));
			}
		}
	}

}
