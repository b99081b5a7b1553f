/*
 * Advances the progress bar by one on the UI thread, up to the exercise specification count set in
 * startMediaSync.
 */
package de.bravovia.android.ui.screens.init;

class SyncProgressTick implements Runnable {
  
  final SyncProgressPoster poster;
  
  SyncProgressTick(SyncProgressPoster syncProgressPoster) {
    poster = syncProgressPoster;
  }
  
  @Override
  public void run() {
    poster.activity.progressBar.incrementProgressBy(1);
  }
}
