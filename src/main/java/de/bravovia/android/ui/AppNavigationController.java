/*
 * Navigation for the main activity: a singleton, created on first use, that swaps fragments in the
 * main container, keeps a back stack whose entries are named after Screen values, and routes back
 * presses, permission results and the firmware dialog. setActivity must be called first, because
 * every fragment lookup goes through the static activity's fragment manager. While a server sync
 * runs, some screens are not shown. The request is kept in pendingScreen and pendingArgs and a
 * synchronizing dialog appears; onSyncResult later replays it through ResumeNavigationRunnable on
 * the UI thread. Double-press-to-exit state lives in backPressCount, which BackPressResetRunnable
 * lowers again after a delay.
 */
package de.bravovia.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import app.api.error.ErrorCode;
import e.a.a.image.BitmapCacheManager;
import app.image.loader.ServerConnector;
import app.sync.callbacks.SyncCallback;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.debug.ActivityDebug;
import de.bravovia.android.ui.dialogs.CleaningDatabaseDialog;
import de.bravovia.android.ui.activityfeed.ActivityFeedFragment;
import de.bravovia.android.ui.help.HelpFragment;
import de.bravovia.android.ui.plan.PlanWorkoutFragment;
import de.bravovia.android.ui.profile.ProfileFragment;
import de.bravovia.android.ui.session.FreeModeFragment;
import de.bravovia.android.ui.session.ProModeFragment;
import de.bravovia.android.ui.session.RoutineModeContainerFragment;
import de.bravovia.android.ui.fragments.settings.PreferencesFragment;
import de.bravovia.android.ui.fragments.settings.PrivacyPreferencesFragment;
import de.bravovia.android.ui.template.edit.CreateTemplateFragment;
import de.bravovia.android.ui.freemode.AbstractWorkoutFragment;
import de.bravovia.android.ui.workout.tasks.callbacks.BackHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.PermissionResultHandler;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.screens.workoutlist.planned.PlannedWorkoutListFragment;
import de.bravovia.android.ui.workouttemplate.TemplateCategoriesFragment;
import de.bravovia.android.ui.screens.catalog.ExerciseCatalogFragment;
import de.bravovia.android.ui.screens.history.FragmentHistory;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;
import de.bravovia.android.ui.screens.misc.FragmentWorkoutModeSelection;
import de.bravovia.android.ui.screens.sensor.ActivitySensorIntro;
import de.bravovia.android.ui.screens.sensor.SensorInfoFragment;
import de.bravovia.android.ui.screens.sensor.dialog.NewFirmwareDialog;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.common.log.AppLog;

public class AppNavigationController implements SyncCallback {

    /**
     * Log tag, assigned in the static initializer at the end of the class.
     */
    private static final String TAG;
    /**
     * Shared by all calls and read without a null check, so any method that touches fragments,
     * toasts or the drawer needs setActivity to have run first.
     */
    private static ActivityMain activity;
    /**
     * Filled by injection during construction; showScreen reads it to choose between the sensor
     * info screen and the sensor intro activity.
     */
    protected PrefManager prefs;
    /**
     * Recent back presses at the root: 0 means the next press shows the exit toast, 1 or more
     * means the next press finishes the activity.
     */
    int backPressCount = 0;
    /**
     * Arguments of the deferred screen, replayed by ResumeNavigationRunnable; cleared at the end
     * of every showScreen call that is not deferred.
     */
    Bundle pendingArgs;
    /**
     * Screen deferred while a sync runs; null when nothing is waiting, which
     * ResumeNavigationRunnable checks before replaying.
     */
    Screen pendingScreen;
    /**
     * Kept so the exit toast can be cancelled when the activity finishes.
     */
    private Toast toast;
    private static AppNavigationController instance;

    private AppNavigationController() {
        // Injection must happen here because showScreen reads prefs; registering as a sync
        // callback is what lets deferred screens resume later.
        GlobalState.getInstance().getComponent().inject(this);
        ServerConnector.getInstance().addSyncCallback(this);
    }

    private FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Called by ResumeNavigationRunnable; it finds the dialog by the tag showSynchronizingDialog
     * uses and does nothing if none is showing.
     */
    final void dismissSynchronizingDialog() {
        DialogFragment dialogFragment = (DialogFragment) getFragmentManager().findFragmentByTag("SynchronizingDialog");
        if (dialogFragment != null) {
            dialogFragment.dismiss();
        }
    }

    /**
     * Offers a back press to the top fragment; true only if that fragment implements BackHandler
     * and consumes the press.
     */
    private boolean topFragmentHandlesBack() {
        Fragment topFragment = getTopFragment();
        AppLog.debug(TAG, "Top Fragment: " + topFragment);
        return (topFragment instanceof BackHandler) && ((BackHandler) topFragment).onBackPressed();
    }

    private void showSynchronizingDialog() {
        // show throws IllegalStateException once the activity state is saved; it is dropped, and
        // showScreen still records the screen as pending.
        try {
            new CleaningDatabaseDialog().show(getFragmentManager(), "SynchronizingDialog");
        } catch (IllegalStateException e) {
        }
    }

    public static void setActivity(ActivityMain mainActivity) {
        activity = mainActivity;
    }

    /**
     * Decides which screens showScreen defers while a sync runs: true for CREATE_TEMPLATE,
     * ROUTINE_MODE, PRO_MODE, FREE_MODE, PROFILE and STARTING, false for all other values,
     * including PLAN_WORKOUT, SETTINGS_PRIVACY and NONE through default.
     */
    private boolean isScreenAvailableOffline(Screen screen) {
        switch (screen) {
            case COMMUNITY:
                return false;
            case HISTORY:
                return false;
            case SENSOR:
                return false;
            case HELP:
                return false;
            case SETTINGS:
                return false;
            default:
                return false;
            case TEMPLATES:
                return false;
            case CREATE_TEMPLATE:
                return true;
            case ROUTINE_MODE:
                return true;
            case PRO_MODE:
                return true;
            case FREE_MODE:
                return true;
            case UPCOMING_WORKOUTS:
                return false;
            case EXERCISE_CATALOG:
                return false;
            case QR_CODE:
                return false;
            case ACTIVITIES:
                return false;
            case DEBUG:
                return false;
            case ACTIVITIES_WORKOUTS:
                return false;
            case PROFILE:
                return true;
            case ABOUT:
                return false;
            case EXIT:
                return false;
            case STARTING:
                return true;
        }
    }

    public Fragment getTopFragment() {
        // Null when the container is empty, which restoreState relies on.
        return getFragmentManager().findFragmentById(R.id.main_activity_fragment_container);
    }

    /**
     * Returns true when the press is consumed here and false only when the back stack has entries,
     * leaving the activity to pop one. Example: at the root, the first press shows the toast and
     * sets the count to 1; a second press within 2500 ms finishes the activity, while a later one
     * shows the toast again.
     */
    public boolean onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        if (topFragmentHandlesBack()) {
            return true;
        }
        if (fragmentManager.getBackStackEntryCount() != 0) {
            return false;
        }
        if (this.backPressCount >= 1) {
            // Cancelled so the toast does not stay on screen after the activity finishes.
            if (this.toast != null) {
                this.toast.cancel();
                this.toast = null;
            }
            activity.cancelAndFinish();
            return true;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        this.toast = Toast.makeText(activity, R.string.exit_toast, 0);
        this.toast.show();
        this.backPressCount++;
        final View decorView = activity.getWindow().getDecorView();
        if (decorView != null) {
            // The count is lowered after 2500 ms; without a decor view it is never lowered, so the
            // next root press exits.
            decorView.postDelayed(new BackPressResetRunnable(this), 2500);
        }
        return true;
    }

    public void onSensorButtonClicked() {
        // During a free or routine workout the sensor button connects sensors in place instead of
        // leaving the workout; in every other case it opens the SENSOR screen.
        if (getTopFragment() instanceof ScreenHost) {
            Screen screen = ((ScreenHost) getTopFragment()).getScreen();
            if (screen == Screen.FREE_MODE || screen == Screen.ROUTINE_MODE) {
                activity.connectSensors();
                return;
            }
            navigateTo(Screen.SENSOR);
            return;
        }
        navigateTo(Screen.SENSOR);
    }

    public static AppNavigationController getInstance() {
        // Built on first use; the constructor needs the GlobalState component to exist already.
        if (instance == null) {
            instance = new AppNavigationController();
        }
        return instance;
    }

    public void navigateTo(Screen screen) {
        navigateTo(screen, false);
    }

    /**
     * With clearBackStack true, every back stack entry is popped before the new fragment is added.
     */
    public void navigateTo(Screen screen, boolean clearBackStack) {
        showScreen(screen, null, clearBackStack);
    }

    /**
     * Builds the stack only when the container is empty. The activity feed is added without a back
     * stack entry, so it stays as the root. If a top fragment was saved, it replaces the feed in
     * the same transaction and is added to the back stack, so back returns to the feed.
     */
    public void restoreState(Bundle savedInstanceState, FragmentManager fragmentManager) {
        if (getTopFragment() == null) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.main_activity_fragment_container, new ActivityFeedFragment(), "activity_fragment");
            if (savedInstanceState != null) {
                fragmentTransaction.replace(R.id.main_activity_fragment_container, fragmentManager.getFragment(savedInstanceState, "mTopFragment"));
                fragmentTransaction.addToBackStack((String) null);
            }
            fragmentTransaction.commit();
        }
    }

    public void saveState(Bundle outState) {
        Fragment topFragment = getTopFragment();
        // The feed is not saved because restoreState recreates it; any other top fragment is
        // stored under the key restoreState reads.
        if (topFragment != null && !(topFragment instanceof ActivityFeedFragment)) {
            getFragmentManager().putFragment(outState, "mTopFragment", topFragment);
        }
    }

    @Override
    public void onSyncResult(ErrorCode errorCode) {
        // Posted to the UI thread whatever the errorCode is, so the dialog is dismissed and a
        // pending screen is retried even after a failed sync.
        activity.runOnUiThread(new ResumeNavigationRunnable(this));
    }

    @Override
    public void onSyncStarted() {
    }

    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment topFragment = getTopFragment();
        AppLog.debug(TAG, "Top Fragment: " + topFragment);
        // True only if the top fragment implements PermissionResultHandler and reports the result
        // as handled.
        return (topFragment instanceof PermissionResultHandler) && ((PermissionResultHandler) topFragment).onPermissionsResult(requestCode, permissions, grantResults);
    }

    public void showNewFirmwareDialog(String sensorUuid) {
        // Looked up by tag so a second call while the dialog is up does not open another one.
        NewFirmwareDialog newFirmwareDialog = (NewFirmwareDialog) getFragmentManager().findFragmentByTag("NewFirmwareDialog");
        if (newFirmwareDialog != null) {
            AppLog.debug(TAG, "NewFirmwareDialog" + " already shown");
            return;
        }
        NewFirmwareDialog newFirmwareDialog2 = new NewFirmwareDialog();
        Bundle bundle = new Bundle();
        bundle.putString("sensorUuid", sensorUuid);
        // notifyOnly is true when the sensor info screen is on top.
        bundle.putBoolean("notifyOnly", getTopFragment() instanceof SensorInfoFragment);
        newFirmwareDialog2.setArguments(bundle);
        newFirmwareDialog2.show(getFragmentManager(), "NewFirmwareDialog");
    }

    /**
     * Shows the fragment for screen, or runs its side effect for screens without a fragment.
     * Fragments are tagged and pushed to the back stack under screen.name(), and the back stack
     * search below matches on that name.
     */
    public void showScreen(Screen screen, Bundle arguments, boolean clearBackStack) {
        // Only screens for which isScreenAvailableOffline returns true are deferred; the others
        // are shown even while a sync runs.
        if (ServerConnector.getInstance().isSyncRunning() && isScreenAvailableOffline(screen)) {
            // remembered and shown again once the sync callback arrives
            showSynchronizingDialog();
            this.pendingScreen = screen;
            this.pendingArgs = arguments;
            return;
        }
        FragmentManager fragmentManager = getFragmentManager();
        Fragment fragmentToShow = null;
        boolean sameScreen = false;
        Fragment topFragment = getTopFragment();
        // sameScreen stays false if the top fragment is not a ScreenHost or reports a null or
        // different screen.
        if (topFragment instanceof ScreenHost) {
            Screen topScreen = ((ScreenHost) topFragment).getScreen();
            if (topScreen == null || !topScreen.equals(screen)) {
                sameScreen = false;
            } else {
                sameScreen = true;
            }
        }
        // Selecting the screen already on top pushes nothing: the top fragment gets a back press,
        // whose result is ignored, and the drawer closes.
        if (sameScreen) {
            topFragmentHandlesBack();
            activity.closeDrawerIfOpen();
        } else {
            if (clearBackStack) {
                // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name this pops every entry.
                fragmentManager.popBackStack(null, 1);
            } else {
                // return to a back stack entry of the same screen instead of stacking it again
                int i = 0;
                Screen screen2 = screen;
                while (i < fragmentManager.getBackStackEntryCount()) {
                    // Example: the stack holds HISTORY and SETTINGS, and HISTORY is requested
                    // without arguments. The stack pops back to the HISTORY entry, since flag 0
                    // keeps it, and no new fragment is made. With arguments, that entry is popped
                    // too, and a fresh fragment with the arguments takes its place.
                    if (screen2.name().equals(fragmentManager.getBackStackEntryAt(i).getName())) {
                        if (arguments == null) {
                            fragmentManager.popBackStack(screen2.name(), 0);
                            // NONE matches no case in the switch below, so no fragment is created.
                            screen2 = Screen.NONE;
                        } else {
                            fragmentManager.popBackStack(screen2.name(), 1);
                        }
                    }
                    i++;
                }
                screen = screen2;
            }
            // Cases that leave fragmentToShow null add nothing to the back stack: ACTIVITIES,
            // QR_CODE, COMMUNITY, SENSOR before setup, DEBUG, STARTING, EXIT, and values without a
            // case such as ABOUT and NONE.
            switch (screen) {
                case ACTIVITIES_WORKOUTS:
                    fragmentToShow = new FragmentWorkoutModeSelection();
                    break;
                case ACTIVITIES:
                    // Returns to the root. The whole stack is popped and executed at once, so the
                    // following back press reaches the root fragment and not the one being
                    // removed.
                    fragmentManager.popBackStack(null, 1);
                    fragmentManager.executePendingTransactions();
                    topFragmentHandlesBack();
                    activity.closeDrawerIfOpen();
                    break;
                case TEMPLATES:
                    fragmentToShow = new TemplateCategoriesFragment();
                    break;
                case CREATE_TEMPLATE:
                    fragmentToShow = new CreateTemplateFragment();
                    break;
                case PRO_MODE:
                    fragmentToShow = new ProModeFragment();
                    break;
                case ROUTINE_MODE:
                    fragmentToShow = new RoutineModeContainerFragment();
                    break;
                case FREE_MODE:
                    fragmentToShow = new FreeModeFragment();
                    break;
                case UPCOMING_WORKOUTS:
                    fragmentToShow = new PlannedWorkoutListFragment();
                    break;
                case EXERCISE_CATALOG:
                    fragmentToShow = ExerciseCatalogFragment.newInstance();
                    break;
                case QR_CODE:
                    // Duration 1 is Toast.LENGTH_LONG.
                    Toast.makeText(activity, "Not yet implemented!", 1).show();
                    activity.closeDrawerIfOpen();
                    break;
                case COMMUNITY:
                    Toast.makeText(activity, "Not yet implemented!", 1).show();
                    activity.closeDrawerIfOpen();
                    break;
                case HISTORY:
                    fragmentToShow = new FragmentHistory();
                    break;
                case SENSOR:
                    // Coming from a workout fragment, the stack is cleared first so the sensor
                    // screen is not stacked on top of the workout.
                    if (getTopFragment() instanceof AbstractWorkoutFragment) {
                        fragmentManager.popBackStack(null, 1);
                    }
                    // Before sensor setup is complete, the intro activity is started instead and
                    // no fragment is pushed.
                    if (this.prefs.isSensorConnectCompleted()) {
                        fragmentToShow = new SensorInfoFragment();
                        fragmentToShow.setArguments(arguments);
                        break;
                    }
                    activity.startActivity(new Intent(activity, ActivitySensorIntro.class));
                    break;
                case HELP:
                    fragmentToShow = new HelpFragment();
                    activity.closeDrawerIfOpen();
                    break;
                case SETTINGS:
                    fragmentToShow = new PreferencesFragment();
                    break;
                case SETTINGS_PRIVACY:
                    fragmentToShow = new PrivacyPreferencesFragment();
                    break;
                case DEBUG:
                    activity.startActivity(new Intent(activity, ActivityDebug.class));
                    activity.closeDrawerIfOpen();
                    break;
                case PROFILE:
                    fragmentToShow = new ProfileFragment();
                    break;
                case STARTING:
                    // Image caches and blur buffers are freed before this activity is replaced by
                    // the starting screen and finishes.
                    BitmapCacheManager.release();
                    BlurBuilder.releaseBuffers();
                    System.gc();
                    activity.startActivity(new Intent(activity, ActivityStarting.class));
                    activity.finish();
                    break;
                case EXIT:
                    activity.cancelAndFinish();
                    break;
                case PLAN_WORKOUT:
                    fragmentToShow = new PlanWorkoutFragment();
                    break;
            }
            if (fragmentToShow != null) {
                // Arguments are set here for all fragment screens; SENSOR has already set them
                // above.
                if (arguments != null) {
                    fragmentToShow.setArguments(arguments);
                }
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.animator.fragment_enter, R.animator.fragment_exit, R.animator.fragment_enter, R.animator.fragment_exit);
                // Tag and back stack name both use screen.name(), which is what the back stack
                // search expects.
                fragmentTransaction.replace(R.id.main_activity_fragment_container, fragmentToShow, screen.name());
                fragmentTransaction.addToBackStack(screen.name());
                // commitAllowingStateLoss lets navigation happen after the activity state is
                // saved, for example from a late sync callback; the transaction may then be lost
                // on restore.
                fragmentTransaction.commitAllowingStateLoss();
            }
        }
        // Reached by every call that is not deferred, so any completed navigation drops a pending
        // screen.
        this.pendingScreen = null;
        this.pendingArgs = null;
    }

    static {
        TAG = "de.bravovia.android.ui.AppNavigationController";
    }
}
