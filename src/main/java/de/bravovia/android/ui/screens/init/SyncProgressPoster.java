/*
 * Progress callback of the media download; moves each tick onto the UI thread as a
 * SyncProgressTick.
 */
package de.bravovia.android.ui.screens.init;

class SyncProgressPoster implements Runnable {
  
  final ActivityInit activity;
  
  SyncProgressPoster(ActivityInit activityInit) {
    activity = activityInit;
  }
  
  @Override
  public void run() {
    activity.runOnUiThread(new SyncProgressTick(this));
  }
  
}
