/*
 * Opens the forgot-password link from the string resources with an ACTION_VIEW intent, leaving it
 * to whichever app on the device handles that URI.
 */
package de.bravovia.android.ui.screens.launcher;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.bravovia.android.R;

/**
 * Listener for the forgot password button
 */
class ForgotPasswordClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	ForgotPasswordClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View view) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.link_forgot_password))));
	}

}
