package de.bravovia.android;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import app.prefs.LocalPrefManager;
import app.sync.ContextHolder;
import app.sync.ServerConfig;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.consent.CrashlyticsUtil;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.injection.modules.AppModule;
import de.bravovia.android.injection2.AppComponent;
import de.bravovia.android.injection2.DaggerAppComponent;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.Screen;
import de.bravovia.android.ui.widgets.BlurBuilder;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.di.ComponentLocator;
import de.bravovia.database.di.DatabaseComponent;
import e.a.a.di.ComponentInjector;
import e.a.a.di.module.ContextModule;
import e.a.a.image.BitmapCacheManager;
import e.a.b.inject.ComponentHelper;

/**
 * The Application: the app's Context and singleton. It builds the one AppComponent that all four
 * injection helpers get from the Application, and keeps the main activity, the activity in front
 * and the screen to go to next.
 */
public class GlobalState extends Application implements dagger.android.HasActivityInjector,
        Application.ActivityLifecycleCallbacks,
        DependencyInjectionHelper.CoreLibComponentProvider,
        e.a.a.di.DependencyInjectionHelper.CommonLibComponentProvider,
        ComponentHelper.ServerLibComponentProvider,
        ComponentLocator.DatabaseLibComponentProvider {

    private static GlobalState instance;

    dagger.android.DispatchingAndroidInjector<Activity> activityInjector;
    /**
     * Set by the component in onCreate; CrashReportHandler reads it.
     */
    LocalPrefManager prefManager;
    /**
     * The handler installed before CrashReportHandler, which hands every crash on to it.
     */
    Thread.UncaughtExceptionHandler defaultExceptionHandler;

    private AppComponent component;
    private ActivityMain mainActivity;
    private Activity currentActivity;
    private Screen gotoScreen;
    /**
     * Set while the old database helper (de.bravovia.android.database.DatabaseHelper) cleans up.
     */
    private boolean databaseCleanupRunning;

    public static GlobalState getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextHolder.context = this;
        DatabaseHelper.setContext(this);
        ServerConfig.initDirectories(getFilesDir());
        BlurBuilder.initRenderScript(this);
        BitmapCacheManager.init(this);
        defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this));
        component = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .contextModule(new ContextModule(this))
                .build();
        component.inject(this);
        CrashlyticsUtil.startCrashlytics(this, prefManager);
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    public AppComponent getComponent() {
        return component;
    }

    @Override
    public ComponentInjector getInjector() {
        return component;
    }

    @Override
    public DatabaseComponent getDatabaseLibComponent() {
        return component;
    }

    @Override
    public dagger.android.AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    public LocalPrefManager getPrefManager() {
        return prefManager;
    }

    public void setDatabaseCleanupRunning(boolean databaseCleanupRunning) {
        this.databaseCleanupRunning = databaseCleanupRunning;
    }

    public ActivityMain getMainActivity() {
        return mainActivity;
    }

    public void setMainActivity(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * The activity in front, or null when none is resumed.
     */
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * The activity in front, else the application.
     */
    public Context getCurrentContext() {
        return currentActivity != null ? currentActivity : this;
    }

    /**
     * The screen ActivityMain shows on its next resume, or null.
     */
    public Screen getGotoScreen() {
        return gotoScreen;
    }

    /**
     * A name that is no Screen constant, such as "NOTHING", clears the target.
     */
    public void setGotoScreen(String gotoScreen) {
        try {
            this.gotoScreen = Screen.valueOf(gotoScreen);
        } catch (IllegalArgumentException | NullPointerException e) {
            this.gotoScreen = null;
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    /**
     * Offers the Play Store page of Google Play Services, or turning the check off.
     */
    public static class NoPlayServicesDialog extends DialogFragment {
        PrefManager preferences;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            preferences = ((AbstractBravoviaActivity) getActivity()).settings;
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.common_google_play_services_install_title)
                    .setMessage(getString(R.string.common_google_play_services_install_text, getString(R.string.app_name)))
                    .setPositiveButton(R.string.common_google_play_services_install_button, new OpenMarketClickListener(this))
                    .setNeutralButton(R.string.do_not_show_again, new DisableServicesClickListener(this))
                    .setNegativeButton(R.string.later, new DismissClickListener(this))
                    .create();
        }
    }

    /**
     * Shows NoPlayServicesDialog over the activity when Play services are not available, while the
     * check is on.
     */
    public static void checkPlayServices(AbstractBravoviaActivity activity) {
        if (activity.settings.isCheckPlayServices()
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != ConnectionResult.SUCCESS) {
            new NoPlayServicesDialog().show(activity.getSupportFragmentManager(), "NoPlayServicesDialog");
        }
    }
}
