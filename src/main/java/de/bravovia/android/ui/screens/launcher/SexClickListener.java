package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Listener for the sex button in the ActivityStarting signup-form
 *
 */
class SexClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	SexClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {
		// A new dialog instance is created and shown on every click.
		new ActivityStarting.SexDialog().show(activity.getSupportFragmentManager(), "SexDialog");
	}

}
