/*
 * Timer task that asks sensor 0 for its status on each run and ignores an IOException, so later
 * runs still happen.
 */
package de.bravovia.android.backend;

import java.io.IOException;
import java.util.TimerTask;

class KeepAliveTask extends TimerTask {
		final StrengthAppController controller;

		KeepAliveTask(StrengthAppController controller) {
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
