/*
 * Screen that explains how to use the sensor, with an OK button and a "do not show again"
 * checkbox. onCreate inflates the layout and keeps the button, checkbox and launching intent in
 * package-visible fields; the OK handler, installed in onResume, receives this activity and can
 * reach them.
 */
package de.bravovia.android.ui.screens.sensor;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;

import java.util.Locale;

public class ActivityHowToSensor extends AbstractBravoviaActivity {

    Button okButton;
    CheckBox doNotShowAgainBox;
    Intent launchIntent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_to_sensor);

        if (Locale.getDefault().equals(Locale.GERMANY)) {
            ImageView image = (ImageView) findViewById(R.id.timer_3sec_img);
        }

        launchIntent = getIntent();

        okButton = (Button) findViewById(R.id.sensor_how_to_ok);
        doNotShowAgainBox = (CheckBox) findViewById(R.id.sensor_do_not_show_again);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate has found the button; each resume replaces the listener with a new
        // one.
        okButton.setOnClickListener(new HowToSensorDoneClickListener(this));
    }

}
