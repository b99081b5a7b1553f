/*
 * Displays a usage hint screen for the sensor and closes when OK is pressed; if the checkbox is
 * ticked at that moment, the do-not-show-sensor-how-to preference is stored as true.
 */
package de.bravovia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import de.bravovia.android.R;
import de.bravovia.android.backend.AppPreferences;

import java.util.Locale;

/**
 * Shows hints on how to use the sensor
 */
public class ActivityHowToSensor extends BaseActivity {
    Button okButton;
    CheckBox doNotShowAgainCheckBox;
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_sensor);

        if( Locale.getDefault().equals(Locale.GERMANY) ) {
            ImageView hintGerman = (ImageView) findViewById(R.id.timer_3sec_img);
        }
        intent = getIntent();
        okButton = (Button) findViewById(R.id.sensor_how_to_ok);
        doNotShowAgainCheckBox = (CheckBox) findViewById(R.id.sensor_do_not_show_again);
    }

    /**
     * The click listener is attached in onResume, so it is installed again each time the activity
     * returns to the foreground; the views it uses were looked up in onCreate, which always runs
     * first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox is read only at click time, and this code never sets the preference
                // back to false.
                if( doNotShowAgainCheckBox.isChecked() ) {
                    AppPreferences.setDoNotShowSensorHowTo(true);
                }
                finish();
            }
        });
    }
}
