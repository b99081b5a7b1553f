package de.bravovia.android.backend;

class StopReportTask implements Runnable {
		final StrengthAppController controller;

		StopReportTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			// Marks the UI inactive. uiController must be non-null.
			controller.uiController.setActive(false);
		}
	}
