/*
 * Runnable that, for SUM count types with a UI present, shows twice the controller's cardio
 * repetition count without marking a new sample.
 */
package de.bravovia.android.backend;

import de.bravovia.database.enums.CardioCountType;

class SumReportTask implements Runnable {
		final StrengthAppController controller;

		SumReportTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			// tell the controller the count, but no new sample
			if (controller.uiController != null && controller.cardioCountType == CardioCountType.SUM) {
				// A cardioRepCount of 7 shows 14.
				controller.uiController.updateCardioValue((double) (controller.cardioRepCount * 2), false);
			}
		}
	}
