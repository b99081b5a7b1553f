/*
 * Timer task that adds a sample to the owner's cardio sampler, when one exists, and then posts a
 * FakeStepReportTask so that the UI shows stepCount + 1.
 */
package de.bravovia.android.backend;

import java.util.TimerTask;

class FakeStepCounterTask extends TimerTask {
		@Override
		public void run() {

			// port total count to graph item
			if (owner.cardioSampler != null) {
				// The values are fixed at construction, so every run adds the same pair: base 100,
				// increment 5 and stepCount 2 add 105 and 3.
				owner.cardioSampler.addSample(baseValue + increment, stepCount + 1);
			}

			// send event to UI
			owner.mainHandler.post(new FakeStepReportTask(this));

		}

		FakeStepCounterTask(final StrengthAppController.FakeStepCounter counter, StrengthAppController owner, final long baseValue, final long increment, final int stepCount) {
			this.counter = counter;
			this.owner = owner;
			this.baseValue = baseValue;
			this.increment = increment;
			this.stepCount = stepCount;
		}

		final StrengthAppController.FakeStepCounter counter;
		final StrengthAppController owner;
		final long baseValue;
		final long increment;
		final int stepCount;
	}
