/*
 * On a button press, this screen reads a JSON file from the public Downloads directory and passes
 * part of it into the database as a server update. The file is read into one string and parsed.
 * The object at result.data is then handed to DatabaseHelper.insertServerUpdates with a callback
 * that does nothing. Every exception is caught and printed.
 */
package de.bravovia.android.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import de.bravovia.android.R;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.database.DatabaseHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;

import org.json.JSONObject;
import org.json.JSONTokener;

public class ActivityCheckJSON extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_json);
		Button btnStart = (Button)findViewById(R.id.check_start);
		btnStart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				String[] files = file.list(new FilenameFilter() {
					@Override
					public boolean accept(File dir, String filename) {
						// Any name ending in jsontocheck.txt matches, including prefixed names
						// such as a_jsontocheck.txt, and only the first listed match is read.
						return filename.endsWith("jsontocheck.txt");
					}
				});
				// File.list returns null when the directory cannot be read. An empty result
				// instead throws at files[0] and ends in the generic catch below.
				if (files == null) {
					return;
				}
				AppLog.debug("FILES", files.toString());
				try {
					StringBuilder sb = new StringBuilder();
					BufferedReader br = new BufferedReader(new FileReader(file + "/" + files[0].toString()));
					String line;
					while ((line = br.readLine()) != null) {
						// Lines are joined with no separator, which JSON parsing accepts because
						// line breaks outside strings are only whitespace.
						sb.append(line);
					}
					br.close();
					JSONTokener tokener = new JSONTokener(sb.toString());
					// The cast requires an object at the top level, so a top-level array or scalar
					// throws ClassCastException, which is caught below.
					JSONObject jsonObject = (JSONObject) tokener.nextValue();
					DatabaseHelper.getInstance().insertServerUpdates(jsonObject.getJSONObject("result").getJSONObject("data"), new Runnable() {
						@Override
						public void run() {

						}
					});
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
