/*
 * Opens the birth-date dialog preselected with the activity's chosen date or, while
 * birthDateMillis is still Long.MIN_VALUE and so treated as unset, with the current time.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Listener for the birth-date button in the ActivityStarting signup-form
 */
class BirthDateClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	BirthDateClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {
		ActivityStarting.BirthDateDialog.newInstance(activity.birthDateMillis != Long.MIN_VALUE ? activity.birthDateMillis : System.currentTimeMillis())
					   .show(activity.getSupportFragmentManager(),
							   "BirthDateDialog");
	}
	
}
