/*
 * Shows one tutorial step and records its position in the stage list as the current index. For the
 * first stage, it also attaches the skip button to the decor view.
 */
package de.bravovia.android.tutorial;

import de.bravovia.android.tutorial.step.TutorialStep;

class StageRunnable implements Runnable {
	final TutorialBase tutorial;
	final TutorialStep step;

	StageRunnable(TutorialBase tutorial, TutorialStep step) {
		this.tutorial = tutorial;
		this.step = step;
	}

	@Override
	public void run() {
		try {
			step.show(tutorial);
			tutorial.stageIndex = tutorial.stages.indexOf(step);
			// A null parent means the button is not attached yet, so repeated runs of stage 0 add
			// it only once.
			if (tutorial.stageIndex == 0 && tutorial.skipButton.getParent() == null) {
				tutorial.decorView.addView(tutorial.skipButton);
			}
		}catch(Exception ex){
			// Failures are reported, not thrown. If show fails, stageIndex in the message still
			// holds the previous value.
			app.sync.ErrorReporter.report(new IllegalStateException("Exception showing TutorialStage "+tutorial.stageIndex, ex));
		}
	}
}
