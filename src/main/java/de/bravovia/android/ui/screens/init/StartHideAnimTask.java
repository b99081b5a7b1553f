/*
 * Starts secondAnimation on the status text; FirstAnimationListener posts it once firstAnimation
 * ends, as one half of the alternating loop.
 */
package de.bravovia.android.ui.screens.init;

class StartHideAnimTask implements Runnable {

  final FirstAnimationListener listener;

  StartHideAnimTask(FirstAnimationListener firstAnimationListener) {
                this.listener = firstAnimationListener;
  }

  @Override
  public void run() {
    final ActivityInit activity = listener.activity;
    activity.statusText.startAnimation(activity.secondAnimation);
  }
}
