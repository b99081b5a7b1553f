/*
 * Timer task that requests sensor 0's status on each run and ignores an IOException, so a failed
 * read does not stop the timer.
 */
package de.bravovia.android.backend;

import java.io.IOException;
import java.util.TimerTask;

class ResetTimerTask extends TimerTask {
		final StrengthAppController controller;

		ResetTimerTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {
			try {
				controller.sensorManager.readSensorStatus(0);
			} catch (IOException e) {
			}
		}
	}
