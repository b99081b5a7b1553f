package de.bravovia.android.ui.screens.init;

/**
 * Completion callback of the database sync. The news are loaded and a full sync started
 * before deciding whether media must follow.
 */
class DbUpdateTask implements Runnable {

  final ActivityInit activity;
  
  DbUpdateTask(ActivityInit activityInit) {
                activity = activityInit;
  }

  @Override
  public void run() {
    
    activity.syncManager.loadNews();
    activity.syncManager.syncWorkouts();
    
    if(activity.settings.isMediaNeedDownload()){
      activity.startMediaSync();
      // offer the skip button after 10 seconds
      activity.skipButton.postDelayed(new ShowSkipButtonTask(this), 10000);
    } else {
      
      activity.runOnUiThread(new FinishInitTask(this));
    }
    
  };
}
