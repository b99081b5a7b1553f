/*
 * Starts firstAnimation on the status text again; SecondAnimationListener posts it after
 * secondAnimation ends, which restarts the alternating loop.
 */
package de.bravovia.android.ui.screens.init;

class StartShowAnimTask implements Runnable {

  final SecondAnimationListener listener;

  StartShowAnimTask(SecondAnimationListener secondAnimationListener) {
                this.listener = secondAnimationListener;
  }

  @Override
  public void run() {
    final ActivityInit activity = listener.activity;
    activity.statusText.startAnimation(activity.firstAnimation);
  }
}
