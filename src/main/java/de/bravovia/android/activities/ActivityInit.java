/*
 * Shows a pulsing label and a progress bar while the database is prepared and updated in the
 * background, then opens ActivityMain. onCreate first obtains the DatabaseHelper; only if that
 * succeeds does it start an AccountManager update. The update's progress callback advances the
 * bar, and its finish callback stops the update and then either goes on to the media download or
 * opens the main activity. The media step resizes the bar to the exercise count and opens the main
 * activity when it ends. If the helper is null, nothing further starts and the screen stays as it
 * is.
 */
package de.bravovia.android.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.animation.Animation;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bravovia.android.GlobalState;
import de.bravovia.android.InitStep;
import de.bravovia.android.R;
import de.bravovia.android.backend.AccountManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.android.backend.AppPreferences;
import de.bravovia.android.backend.UserSession;
import de.bravovia.android.database.DatabaseHelper;
import de.bravovia.android.layout.AnimationFactory;

/*
    * Updates the database in the background while an animation covers up everything
    * After that it launches the actual MainActivity
 */
public class ActivityInit extends BaseActivity {
    GlobalState globalState;
    TextView updatingText;
    private DatabaseHelper databaseHelper;
    private AccountManager dbUpdater;
    private ProgressBar progressBar;
    private Animation fadeOutAnimation;
    private Animation fadeInAnimation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        globalState = GlobalState.getInstance();
        updatingText = (TextView) findViewById(R.id.init_database_updating);

        fadeInAnimation = AnimationFactory.getInstance().getFadeInAnimation();
        fadeOutAnimation = AnimationFactory.getInstance().getFadeOutAnimation();

        // The two listeners restart each other: the end of the fade-in starts the fade-out and
        // vice versa. This gives an endless pulse on the label until the activity finishes.
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatingText.startAnimation(fadeOutAnimation);
                    }
                });

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatingText.startAnimation(fadeInAnimation);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        updatingText.startAnimation(fadeInAnimation);

        progressBar = (ProgressBar) findViewById(R.id.pb_update_db);
        // The bar starts at 0 of 10, and each updater progress callback adds one step, so it is
        // full only after ten callbacks.
        progressBar.setMax(10);
        progressBar.setProgress(0);

        if (initDatabase()) {
            // Only try to start update after database is setup
            initUpdater();
            // Both callbacks reach views only through runOnUiThread, so they work whichever thread
            // the updater calls them on.
            startUpdate(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressBar.incrementProgressBy(1);
                                    }
                                });
                            }
                        },
                    new Runnable() {
                        @Override
                        public void run() {
                            // The updater is stopped before deciding whether media must be
                            // downloaded.
                            stopUpdate();
                            if( AppPreferences.isMediaDownloadEnabled() )
                                downloadMediaIfNeeded();
                            else
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openMainActivity();
                                }
                            });
                        }
                    });
        }
    }

    /**
     * Returns false only when DatabaseHelper.getInstance yields null; nothing else is checked
     * here.
     */
    private boolean initDatabase() {
        AppLog.debug("InitActivity", "Setting up the database");
        databaseHelper = DatabaseHelper.getInstance();
        if (databaseHelper != null) {
            return true;
        } else {
            AppLog.error("InitActivity", "Database could not be set up");
            return false;
        }
    }

    /**
     * Must run before startUpdate, stopUpdate or startMediaDownload, since each of them
     * dereferences dbUpdater.
     */
    private void initUpdater() {
        dbUpdater = AccountManager.getInstance();
    }

    private void startUpdate(Runnable progressUpdate, Runnable updateFinished) {
        dbUpdater.startUpdate(progressUpdate, updateFinished);
    }

    private void stopUpdate() {
        dbUpdater.stopUpdate();
    }

    private void downloadMediaIfNeeded() {
        // Only download media if there exist exercises
        if( globalState.isLoaded() && globalState.isReady()  && databaseHelper.getNumberOfExercises() > 0 ) {
            updatingText.setText(getResources().getString(R.string.downloading_media));
            updatingText.startAnimation(fadeInAnimation);
            // The bar is reused with the exercise count as its maximum, truncated to int. For
            // example, 25 exercises give 25 steps, each advanced by one progress callback.
            progressBar.setMax((int) databaseHelper.getNumberOfExercises());
            progressBar.setProgress(0);
            startMediaDownload(progressBar,
                    new Runnable() {
                        @Override
                        public void run() {
                            // The needed flag is cleared on every progress callback, so it is
                            // already false after the first one, not only at the end.
                            AppPreferences.setMediaDownloadNeeded(false);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.incrementProgressBy(1);
                                }
                            });
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    openMainActivity();
                                }
                            });
                        }
                    }
            );
        } else {
            openMainActivity();
        }
    }

    private void startMediaDownload(ProgressBar progressBar, Runnable progressUpdate, Runnable updateFinished) {
        dbUpdater.startMediaDownload(progressBar, progressUpdate, updateFinished);
    }

    private void openMainActivity() {
        // Init is marked completed before ActivityMain starts. When the session has no profile,
        // the global init step is set to PROFILE first.
        AppPreferences.setInitCompleted(true);
        UserSession userSession = UserSession.getInstance();
        Intent mainActivity = new Intent(ActivityInit.this, ActivityMain.class);
        if( !userSession.hasProfile() )
            GlobalState.getInstance().setInitStep(InitStep.PROFILE);

        startActivity(mainActivity);
        // Finishing removes this screen, so going back from ActivityMain does not return to it.
        finish();
    }

    /**
     * The empty override swallows the back press, so the user cannot leave mid-update.
     */
    @Override
    public void onBackPressed() {
        // Back is blocked while initializing
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
