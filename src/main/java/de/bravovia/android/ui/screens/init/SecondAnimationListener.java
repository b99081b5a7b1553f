/*
 * When secondAnimation ends, posts StartShowAnimTask to start firstAnimation again, closing the
 * loop begun by FirstAnimationListener so the status text keeps alternating. Start and repeat
 * events are ignored.
 */
package de.bravovia.android.ui.screens.init;

import android.view.animation.Animation;

class SecondAnimationListener implements Animation.AnimationListener {
  
  final ActivityInit activity;
  
  SecondAnimationListener(ActivityInit activityInit) {
    activity = activityInit;
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    activity.runOnUiThread(new StartShowAnimTask(this));
  }

  @Override
  public void onAnimationStart(Animation animation) {
  }

  @Override
  public void onAnimationRepeat(Animation arg0) {
  }
}
