/*
 * Posted by DbUpdateTask when no media download is needed; opens the main screen.
 */
package de.bravovia.android.ui.screens.init;

class FinishInitTask implements Runnable{

  final DbUpdateTask task;
  
  FinishInitTask(DbUpdateTask dbUpdateTask) {
                task = dbUpdateTask;
  }

  @Override
  public void run() {
    task.activity.openMainScreen();
  }
}
