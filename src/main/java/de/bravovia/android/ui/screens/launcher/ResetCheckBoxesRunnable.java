/*
 * Restores the agreement checkboxes to their starting state. Terms and privacy are cleared, so
 * they must be ticked again before LoginButtonClickListener lets a login proceed, and the
 * newsletter box is ticked.
 */
package de.bravovia.android.ui.screens.launcher;

import android.widget.CheckBox;

/**
 * Runnable to reset the state of the checkboxes used on the agreement-page
 */
class ResetCheckBoxesRunnable implements Runnable {

	final ActivityStarting activity;
	final CheckBox         termsCheckBox, privacyCheckBox, rememberCheckBox;

	ResetCheckBoxesRunnable(ActivityStarting activity, CheckBox termsCheckBox, CheckBox privacyCheckBox, CheckBox rememberCheckBox) {
		this.activity = activity;
		this.termsCheckBox = termsCheckBox;
		this.privacyCheckBox = privacyCheckBox;
		this.rememberCheckBox = rememberCheckBox;
	}

	@Override
	public void run() {
		termsCheckBox.setChecked(false);
		privacyCheckBox.setChecked(false);
		rememberCheckBox.setChecked(true);
	}

}
