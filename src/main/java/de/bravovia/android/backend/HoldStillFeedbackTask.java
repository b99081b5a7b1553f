/*
 * Timer task that counts its ticks. On the third it clears sensor 0's cached still flag and asks
 * for the sensor's status. On every tenth it cancels itself when the sensor is still or the
 * traffic light is green, and otherwise queues a spoken hold-still prompt.
 */
package de.bravovia.android.backend;

import de.bravovia.android.audiofeedback.AudioFeedback;
import de.bravovia.android.audiofeedback.AudioFeedbackPlayer;

import java.io.IOException;
import java.util.TimerTask;

class HoldStillFeedbackTask extends TimerTask {

		final StrengthAppController controller;
		private int tickCount = 0;

		HoldStillFeedbackTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {
			try {
				// after 3 ticks reset the still flag of the sensor and send its status
				tickCount++;
				if (tickCount == 3) {
					controller.sensorManager.getValueCache(0).isStatic = false;
					controller.sensorManager.readSensorStatus(0);
				}

				if (tickCount % 10 == 0) {
					if (controller.sensorManager.getValueCache(0).isStatic
							|| controller.trafficLightState == StrengthAppController.TrafficLightStates.GREEN1
							|| controller.trafficLightState == StrengthAppController.TrafficLightStates.GREEN2) {
						// Only this task stops; its timer goes on running.
						cancel();
					} else {
						AudioFeedback feedback;
						// Only tick 10 gets the starting-position prompt; ticks 20, 30 and later
						// get the plain one.
						if (tickCount <= 10) {
							feedback = new AudioFeedback(AudioFeedback.FeedbackType.STARTING_POS_HOLD_STIL);
						} else {
							feedback = new AudioFeedback(AudioFeedback.FeedbackType.HOLD_STIL);
						}
						AudioFeedbackPlayer.getInstance(controller.globalState).enqueue(feedback);
					}
				}
			} catch (IOException e) {
				// The IOException is printed and swallowed, so the timer goes on scheduling this
				// task.
				e.printStackTrace();
			}


		}

	}
