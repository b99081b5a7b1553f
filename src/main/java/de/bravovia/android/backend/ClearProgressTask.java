/*
 * Runnable that clears the UI progress by passing zero samples and zero repetitions to
 * uiController.
 */
package de.bravovia.android.backend;

class ClearProgressTask implements Runnable {
		final StrengthAppController controller;

		ClearProgressTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			controller.uiController.updateProgress(0, 0);
		}
	}
