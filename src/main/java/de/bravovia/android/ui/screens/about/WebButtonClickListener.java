/*
 * Each click builds an ACTION_VIEW intent whose data is the homepage link from the activity's
 * string resources. It then starts that intent from the stored activity, so the system chooses the
 * app.
 */
package de.bravovia.android.ui.screens.about;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import de.bravovia.android.R;

/**
 * Opens the project website in whatever app handles web links.
 */
class WebButtonClickListener implements View.OnClickListener {
	final ActivityAbout activity;

	WebButtonClickListener(ActivityAbout activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent openWebsite = new Intent(Intent.ACTION_VIEW);
		openWebsite.setData(Uri.parse(activity.getString(R.string.link_bravovia_homepage)));
		activity.startActivity(openWebsite);
	}
}
