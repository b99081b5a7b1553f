/*
 * Feed card that asks the user to connect a sensor. setup runs the injection component on this
 * view, then inflates the layout and wires both buttons to one ConnectSensorClickListener.
 */
package de.bravovia.android.ui.layout;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefManager;

/**
 * View for the feed card to notify the user about a missing wearable connection
 * 
 */
public class ConnectSensorReminderView extends FeedCardView {

	View noButton;

	View yesButton;

	/**
	 * Read by ConnectSensorClickListener when "no" is tapped.
	 */
	PrefManager callback;

	public ConnectSensorReminderView(Context context) {
		super(context);

		setup();
	}

	private void setup() {

		GlobalState globalState = GlobalState.getInstance();

		// Injection runs before the buttons get their listener, so no click can happen before it.
		globalState.getComponent().inject(this);

		LinearLayout.inflate(getContext(), R.layout.feed_connect_sensor_reminder, getRootView());

		noButton = findViewById(R.id.btn_connect_sensor_reminder_no);

		yesButton = findViewById(R.id.btn_connect_sensor_reminder_yes);

		ConnectSensorClickListener listener = new ConnectSensorClickListener(this);

		noButton.setOnClickListener(listener);

		yesButton.setOnClickListener(listener);
	}
}
