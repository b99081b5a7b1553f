package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Listener for the password-EditText focus-event which is used to display the prompt
 */
class FocusVisibilityListener implements View.OnFocusChangeListener {

	final ActivityStarting activity;

	FocusVisibilityListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// The hint appears only when focus arrives while it is hidden; any other focus change
		// hides it.
		if (activity.passwordHint.getVisibility() == View.GONE && hasFocus) {
			activity.passwordHint.setVisibility(View.VISIBLE);
		}
		else {
			activity.passwordHint.setVisibility(View.GONE);
		}
	}

}
