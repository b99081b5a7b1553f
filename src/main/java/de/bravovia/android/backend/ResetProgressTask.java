/*
 * Runnable that sets the UI progress back to zero samples and zero repetitions through the
 * controller's uiController.
 */
package de.bravovia.android.backend;

class ResetProgressTask implements Runnable {
		final StrengthAppController controller;

		ResetProgressTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			controller.uiController.updateProgress(0, 0);
		}
	}
