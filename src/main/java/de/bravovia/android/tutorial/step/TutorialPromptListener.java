package de.bravovia.android.tutorial.step;

import android.view.MotionEvent;

import de.bravovia.android.tutorial.TutorialBase;

import o.a.a.a.k_2;

class TutorialPromptListener implements k_2.OnHidePromptListener {
  final TutorialStep step;
  final TutorialBase controller;

  TutorialPromptListener(TutorialStep step, TutorialBase controller) {
    this.step = step;
    this.controller = controller;
  }

  @Override
  public void a(MotionEvent event, boolean targetTapped) {
    // Touches are passed on only on the target or when the step allows outside touches; the flag
    // marks an outside touch.
    boolean show = step.outsideTouchable || targetTapped;
      if (show) {
          controller.onStageTouch(step, !targetTapped, event);
      }
  }

  @Override
  public void a() {
    // Cleared before notifying, so isShowing() is already false inside onStageFinished.
    step.prompt = null;
    controller.onStageFinished(step);
  }
}
