/*
 * Progress callback of the database sync; it moves each tick onto the UI thread as a
 * DbProgressTick.
 */
package de.bravovia.android.ui.screens.init;

class DbProgressPoster implements Runnable {
  
  final ActivityInit activity;
  
  DbProgressPoster(ActivityInit activityInit) {
                activity = activityInit;
  }

  @Override
  public void run() {
    activity.runOnUiThread(new DbProgressTick(this));
  }

}
