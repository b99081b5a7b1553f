/*
 * Skip button handler; opens the main screen, and the finished flag makes the later sync
 * completion do nothing.
 */
package de.bravovia.android.ui.screens.init;

import android.view.View;

class SkipClickListener implements android.view.View.OnClickListener {
  
  final ActivityInit activity;
  
  SkipClickListener(ActivityInit activityInit) {
    activity = activityInit;
  }
  
  @Override
  public void onClick(View v) {
    activity.openMainScreen();
    
  }
}
