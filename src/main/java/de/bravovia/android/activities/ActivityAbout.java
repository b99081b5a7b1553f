/*
 * Shows the about screen, where tapping the web button opens a fixed site in whichever app handles
 * web links, and a text view shows the app version.
 */
package de.bravovia.android.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.bravovia.android.AppInfo;
import de.bravovia.android.R;

public class ActivityAbout extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		ImageView webBtn = (ImageView) findViewById(R.id.about_web_button);
		webBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent openWebsite = new Intent(Intent.ACTION_VIEW);
				openWebsite.setData(Uri.parse("http://www.liftmeter.example"));
				startActivityForResult(openWebsite, 1);
			}
		});

		TextView txtview = (TextView)findViewById(R.id.about_app_version_txt);
		// The version name is followed by the version code in parentheses, so name 2.1 with code
		// 57 displays as "2.1 (57)".
		txtview.setText(AppInfo.getVersionName() + " (" + AppInfo.getVersionCode() + ")");

	}
}
