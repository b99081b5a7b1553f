/*
 * Forwards a tap-target prompt's hide events to the tutorial controller, reporting touches and
 * then the step's completion.
 */
package de.bravovia.android.tutorial.step;

import android.view.MotionEvent;

import de.bravovia.android.tutorial.TutorialBase;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

class TutorialPromptListener implements MaterialTapTargetPrompt.OnHidePromptListener {
  final TutorialStep step;
  final TutorialBase controller;

  TutorialPromptListener(TutorialStep step, TutorialBase controller) {
    this.step = step;
    this.controller = controller;
  }

  @Override
  public void onHidePrompt(MotionEvent event, boolean targetTapped) {
    // A touch is reported when the step accepts outside touches or the target was tapped;
    // onOverlay is true only for off-target touches.
    boolean show = step.outsideTouchable || targetTapped;
      if (show) {
          controller.onStageTouch(step, !targetTapped, event);
      }
  }

  @Override
  public void onHidePromptComplete() {
    // Clearing the prompt first makes isShowing false by the time the controller handles the
    // finished step.
    step.prompt = null;
    controller.onStageFinished(step);
  }
}
