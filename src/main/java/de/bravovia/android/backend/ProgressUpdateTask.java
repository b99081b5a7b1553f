/*
 * Runnable that passes a sample count and a screen repetition count, both fixed at construction,
 * to uiController.updateProgress when it runs.
 */
package de.bravovia.android.backend;

class ProgressUpdateTask implements Runnable {
		final StrengthAppController controller;
		final int numSampmels;
		final int repCountScreen;

		ProgressUpdateTask(StrengthAppController controller, int numSampmels, int repCountScreen) {
			this.controller = controller;
			this.numSampmels = numSampmels;
			this.repCountScreen = repCountScreen;
		}

		@Override
		public void run() {

			controller.uiController.updateProgress(numSampmels, repCountScreen);
		}
	}
