package de.bravovia.android.ui.screens.init;

/**
 * Completion callback of the database sync. Pending requests are cancelled and firmware fetched
 * before deciding whether media must follow.
 */
class DbUpdateTask implements Runnable {

  final ActivityInit activity;
  
  DbUpdateTask(ActivityInit activityInit) {
                activity = activityInit;
  }

  @Override
  public void run() {
    
    activity.syncManager.cancelRequests();
    activity.syncManager.fetchFirmware();
    
    if(activity.settings.isMediaNeedDownload()){
      activity.startMediaSync();
      // offer the skip button after 10 seconds
      activity.skipButton.postDelayed(new ShowSkipButtonTask(this), 10000);
    } else {
      
      activity.runOnUiThread(new FinishInitTask(this));
    }
    
  };
}
