package de.bravovia.android.backend;

import java.util.TimerTask;

class CardioSamplerTask extends TimerTask {

		@Override
		public void run() {

			// reset the cadence when it is zero or the interval has passed
			if (sampler.cadenceValue == 0 || (sampler.cadenceValue * 1000) > this.intervalMs) {
				long now = System.currentTimeMillis();
				owner.workoutController.setCadenceResetTime(now);
				sampler.cadenceValue = 0D;
			}

			sampler.cadenceValue += 0.5;

			// send event to UI - hand-over state data
			owner.mainHandler.post(new CardioSampleTask(this));

		}

		/**
		 * @param intervalMs how long to wait until reset cadence in milliseconds
		 */
		CardioSamplerTask(final StrengthAppController.CardioDataSampler sampler, StrengthAppController owner, final long intervalMs) {
			this.sampler = sampler;
			this.owner = owner;
			this.intervalMs = intervalMs;
		}

		final StrengthAppController.CardioDataSampler sampler;
		final StrengthAppController owner;
		final long intervalMs;
	}
