/*
 * Run ten seconds after the media sync starts; shows the skip button unless the activity was
 * already destroyed, for example by openMainScreen.
 */
package de.bravovia.android.ui.screens.init;

import android.view.View;

class ShowSkipButtonTask implements Runnable {
  
  final DbUpdateTask task;
  
  ShowSkipButtonTask(DbUpdateTask dbUpdateTask) {
                task = dbUpdateTask;
  }

  @Override
  public void run() {
    if (!task.activity.isDestroyed())
      task.activity.skipButton.setVisibility(View.VISIBLE);
  }

}
