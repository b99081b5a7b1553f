/*
 * Brings the local database up to date and optionally downloads media before opening ActivityMain.
 * With an empty exercise specification table it shows a progress layout and waits for the sync,
 * whose completion DbUpdateTask handles. Otherwise it starts the loads in the background and
 * leaves at once. Package helpers keep a reference to this activity and post progress, the looping
 * status animation, the skip button and completion onto the UI thread, all ending in
 * openMainScreen.
 */
package de.bravovia.android.ui.screens.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.image.loader.ImageLoader;
import app.image.loader.ServerConnector;
import app.util.AppVersion;
import app.core.util.device.MediaStatus;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.database.DatabaseHelper;

public class ActivityInit extends AbstractBravoviaActivity {
  
  ServerConnector syncManager;
  
  GlobalState     globalState;
  /**
   * These views are package-private for the helper classes and are set only in initViews. So they
   * exist only on the empty-database path, which also registers the callbacks that use them.
   */
  TextView        statusText;
  ProgressBar     progressBar;
  View            skipButton;
  /**
   * Set by the first openMainScreen call, so later skip clicks or completion callbacks do nothing.
   */
  private boolean finished = false;
  
  /**
   * Animation for loading text view
   */
  Animation       firstAnimation, secondAnimation;
  
  private DatabaseHelper database;
  
  @Override
  public void onBackPressed() {
    // do nothing on backbutton
  }
  
  /**
   * Run when database is up to date.
   */

  final void startMediaSync() {
    long count = database.getExerciseSpecificationDao().count();
    
    // Media is fetched only when online, on wifi or with mobile downloads allowed, and with at
    // least one exercise specification; otherwise the main screen opens at once.
    if (AppVersion.isOnline() && (AppVersion.isOnWifi() || settings.isDownloadUsingMobile()) && count > 0) {
      statusText.setText(getResources().getString(R.string.downloading_media));
      statusText.startAnimation(firstAnimation);
      
      // One step per exercise specification: with 250 rows the bar runs from 0 to 250, one
      // SyncProgressTick each.
      progressBar.setMax((int) count);
      progressBar.setProgress(0);
      
      startDatabaseSync(progressBar, new SyncProgressPoster(this), new SyncCompleteTask(this));
      
    } else {
      openMainScreen();
    }
    
  }
  
  private void initViews() {
    
    statusText = (TextView) findViewById(R.id.init_database_updating);
    
    // animation start
    
    firstAnimation = AnimationHelper.getInstance().createFadeOutSlowAnimation();
    
    secondAnimation = AnimationHelper.getInstance().createFadeInSlowAnimation();
    
    firstAnimation.setAnimationListener(new FirstAnimationListener(this));
    secondAnimation.setAnimationListener(new SecondAnimationListener(this));
    
    // Without this first start the alternating text animation never begins.
    if (!MediaStatus.isUserAMonkey())
      statusText.startAnimation(firstAnimation);
    
    progressBar = (ProgressBar) findViewById(R.id.pb_update_db);
    // Ten steps for the database sync; each DbProgressTick adds one, and the bar stays full after
    // ten.
    progressBar.setMax(10);
    progressBar.setProgress(0);
    
    skipButton = findViewById(R.id.button_skip_loading);
    skipButton.setOnClickListener(new SkipClickListener(this));
  }
  
  private boolean isDatabaseEmpty() {
    return (database.getExerciseSpecificationDao().count() == 0);
  }
  
  /**
   * Opens the main screen; only the first call has an effect
   */
  final void openMainScreen() {
    
    if (!finished) {
      finished = true;
      
      // Marks initialization done and, for an incomplete profile, stores the profile screen in
      // GlobalState before the main intent is sent.
      settings.setInitialized(true);
      
      if (!UserManager.getInstance().isProfileComplete())
        GlobalState.getInstance().setGotoScreen(Screen.PROFILE.name());
      
      Intent mainIntent = new Intent(this, ActivityMain.class);
      startActivity(mainIntent);
      finish();
    }
    
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.globalState = GlobalState.getInstance();
    
    database = DatabaseHelper.getInstance();

    syncManager = ServerConnector.getInstance();
    
    if (isDatabaseEmpty()) {
      
      setContentView(R.layout.activity_init);
      initViews();
      // DbProgressPoster runs for each progress step and DbUpdateTask on completion.
      syncManager.requestWithCallbacks(new DbProgressPoster(this), new DbUpdateTask(this));
    }
    
    else {
      // No layout is set on this path, so no callbacks that touch views are passed.
      syncManager.requestWithCallbacks(null, null);
      
      syncManager.loadNews();
      syncManager.syncWorkouts();
      openMainScreen();
    }
  }
  
  /**
   * The parameter finished shadows the field of the same name.
   */
  private void startDatabaseSync(ProgressBar bar, Runnable progress, Runnable finished) {
    ImageLoader.getInstance().downloadAllPictures(bar, progress, finished);
  }
}
