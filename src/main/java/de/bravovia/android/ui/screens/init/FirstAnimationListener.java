/*
 * When firstAnimation ends, posts StartHideAnimTask to start secondAnimation on the status text,
 * so that together with SecondAnimationListener the two animations alternate. Start and repeat
 * events are ignored.
 */
package de.bravovia.android.ui.screens.init;

import android.view.animation.Animation;

class FirstAnimationListener implements Animation.AnimationListener {
  
  final ActivityInit activity;
  
  FirstAnimationListener(ActivityInit activityInit) {
                activity = activityInit;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.runOnUiThread(new StartHideAnimTask(this));
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {
  }
}
