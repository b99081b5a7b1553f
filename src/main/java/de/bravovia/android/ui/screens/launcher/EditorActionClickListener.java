package de.bravovia.android.ui.screens.launcher;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

/**
 * Listener for the shortcut to request Login using the Done-Action on the password-field
 *
 */
class EditorActionClickListener implements TextView.OnEditorActionListener {

	final ActivityStarting activity;
	final Button           button;

	EditorActionClickListener(ActivityStarting activity, Button button) {
		this.activity = activity;
		this.button = button;
	}

	@Override
	public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
		// Only the Done action is consumed; returning false for any other action leaves it to the
		// default handling.
		if (id == EditorInfo.IME_ACTION_DONE) {
			button.performClick();   // fire the submit event on the button as it validates and sends the request
			return true;
		}
		return false;
	}

}
