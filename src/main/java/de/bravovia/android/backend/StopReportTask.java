package de.bravovia.android.backend;

class StopReportTask implements Runnable {
		final StrengthAppController controller;

		StopReportTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			// Queues the finish dialog without cancel. uiController must be non-null.
			controller.uiController.showFinishDialog(false);
		}
	}
