/*
 * Advances the init progress bar by one step on the UI thread, posted by DbProgressPoster.
 */
package de.bravovia.android.ui.screens.init;

class DbProgressTick implements Runnable {
  
  final DbProgressPoster poster;
  
  DbProgressTick(DbProgressPoster dbProgressPoster) {
                poster = dbProgressPoster;
  }

  @Override
  public void run() {
    poster.activity.progressBar.incrementProgressBy(1);
  }
}
