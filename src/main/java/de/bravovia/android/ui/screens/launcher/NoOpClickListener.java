/*
 * Click listener that ignores every click; the stored activity reference is not read here.
 */
package de.bravovia.android.ui.screens.launcher;

import android.view.View;

/**
 * Do nothing listener
 */
class NoOpClickListener implements View.OnClickListener {

	final ActivityStarting activity;

	NoOpClickListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onClick(View v) {}

}
