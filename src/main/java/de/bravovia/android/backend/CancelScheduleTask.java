/*
 * Runnable that, when it runs, starts aggregation in the shared AudioFeedbackMetadataManager
 * instance.
 */
package de.bravovia.android.backend;

import de.bravovia.android.audiofeedback.AudioFeedbackMetadataManager;

class CancelScheduleTask implements Runnable {
		final StrengthAppController controller;

		CancelScheduleTask(StrengthAppController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {

			AudioFeedbackMetadataManager.getInstance().startAggregation();
		}
	}
