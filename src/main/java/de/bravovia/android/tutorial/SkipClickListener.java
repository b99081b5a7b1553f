/*
 * Click handler for the tutorial's skip button. A click ends the tutorial through skipStage, which
 * dismisses the current step.
 */
package de.bravovia.android.tutorial;

import android.view.View;

class SkipClickListener implements View.OnClickListener {
	final TutorialBase tutorial;

	SkipClickListener(final TutorialBase tutorial) {
		this.tutorial = tutorial;
	}

	@Override
	public void onClick(View v) {
		tutorial.skipStage();
	}
}
