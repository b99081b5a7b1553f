/*
 * Completion callback of the media download: clears the media-needed setting, then opens the main
 * screen through SyncFinishTask on the UI thread.
 */
package de.bravovia.android.ui.screens.init;

class SyncCompleteTask implements Runnable {
  
  final ActivityInit activity;
  
  SyncCompleteTask(ActivityInit activityInit) {
    activity = activityInit;
  }
  
  @Override
  public void run() {
    
    activity.settings.setMediaNeedDownload(false);
    
    activity.runOnUiThread(new SyncFinishTask(this));
  }
}
