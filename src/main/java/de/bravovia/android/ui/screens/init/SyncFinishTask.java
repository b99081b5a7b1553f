/*
 * Opens the main screen on the UI thread after the media download completes.
 */
package de.bravovia.android.ui.screens.init;

class SyncFinishTask implements Runnable {
  
  final SyncCompleteTask task;
  
  SyncFinishTask(SyncCompleteTask syncCompleteTask) {
    task = syncCompleteTask;
  }
  
  @Override
  public void run() {
    task.activity.openMainScreen();
  }
}
