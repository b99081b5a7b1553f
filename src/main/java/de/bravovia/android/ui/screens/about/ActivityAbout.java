/*
 * Shows the about screen: it inflates the layout, attaches a WebButtonClickListener holding this
 * activity to the web button, and shows the version name and version code in one formatted string.
 */
package de.bravovia.android.ui.screens.about;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;

import app.util.AppVersion;

public class ActivityAbout extends AbstractBravoviaActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		((ImageView) findViewById(R.id.about_web_button)).setOnClickListener(new WebButtonClickListener(this));

		((TextView) findViewById(R.id.about_app_version_txt)).setText(
				getString(R.string.version_name_and_build,
						AppVersion.getVersionName(),
						String.valueOf(AppVersion.getVersionCode())));
	}
}
