/*
 * CardioSamplerTask posts this Runnable to the main handler. It reports the sampler's value to the
 * UI controller, as cadence per minute for AVERAGE count types or as the last count for SUM types,
 * and updates the sampler's hasSamples flag.
 */
package de.bravovia.android.backend;

import android.util.Pair;

import de.bravovia.database.enums.CardioCountType;

class CardioSampleTask implements Runnable {

		@Override
		public void run() {

			if (task.owner.uiController != null) {
				if (task.owner.cardioCountType == CardioCountType.AVERAGE) {

					// tell the controller a new SAMPLE for count
					double speed = task.sampler.getCadencePerMinute();
					// The flag is true only when samples were seen before and the speed is now
					// zero, as when movement stops.
					task.owner.uiController.updateCardioValue(speed, task.sampler.hasSamples && speed == 0D);
					task.sampler.hasSamples = task.sampler.hasSamples || (speed > 0D);
				} else if (task.owner.cardioCountType == CardioCountType.SUM) {

					// tell the controller a new sample for count
					Pair lastSample = null;
					if (!task.sampler.samples.isEmpty()) {
						lastSample = (Pair) task.sampler.samples.getLast();
					}
					long lastSampleTime = 0;
					if (lastSample != null) lastSampleTime = (Long) lastSample.first;

					// The flag is true once samples were seen and the newest one is over 3000 ms
					// old: last at 10000, now 13500.
					task.owner.uiController.updateCardioValue((double) task.sampler.getLastCount(), (task.sampler.hasSamples && (System.currentTimeMillis() - lastSampleTime) > 3000));
					// hasSamples stays true once set; nothing here clears it.
					task.sampler.hasSamples = task.sampler.hasSamples || (lastSampleTime > 0);
				}
			}
		}

		CardioSampleTask(final CardioSamplerTask task) {
			this.task = task;
		}

		final CardioSamplerTask task;
	}
