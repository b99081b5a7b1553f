/*
 * One listener is shared by both reminder buttons and tells them apart by view identity. "No"
 * marks the reminder as completed through the PrefManager, and "yes" navigates to the sensor
 * screen.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

/**
 * Button interaction for a {@link ConnectSensorReminderView}
 * 
 */
class ConnectSensorClickListener implements View.OnClickListener {
	
	final ConnectSensorReminderView owner;

	ConnectSensorClickListener(ConnectSensorReminderView owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {

		// A view that is neither button does nothing.
		if (v.equals(owner.noButton)) {
			owner.callback.setRemindConnectSensorCompleted();
		} else if (v.equals(owner.yesButton)) {

			AppNavigationController nac = AppNavigationController.getInstance();
			nac.navigateTo(Screen.SENSOR);
		}

	}
}
