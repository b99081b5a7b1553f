package de.bravovia.android.backend;

class FakeStepReportTask implements Runnable {
		final FakeStepCounterTask task;

		FakeStepReportTask(FakeStepCounterTask task) {
			this.task = task;
		}

		@Override
		public void run() {

			// Shows stepCount + 1, the same count FakeStepCounterTask records in its sample.
			if (task.owner.uiController != null) {
				// tell the controller the *fake* count, but NO new sample
				task.owner.uiController.updateCardioValue((double) (task.stepCount + 1), false);
			}
		}
	}
