/*
 * Base activity for the app's screens. onCreate injects dependencies, sets window transition
 * overlap, measures the status bar and creates the Facebook callback manager that onActivityResult
 * later feeds. Every touch passes through dispatchTouchEvent, which stores the last position for
 * getTouchX and getTouchY and reports any exception from dispatch instead of letting it escape.
 * invalidateOptionsMenu and onPrepareOptionsMenu share the menu, a state array and a flag, so
 * expanded PersistentSearchView items stay expanded when the menu is rebuilt.
 * showCrashlyticsAgreement shows the consent dialog at most once per created instance, and the
 * lifecycle callbacks log the subclass name.
 */
package de.bravovia.android.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import com.facebook.CallbackManager;

import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.consent.ConsentDialogFragment;
import de.bravovia.android.injection.DependencyInjectionHelper;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.common.log.AppLog;
import de.bravovia.common.widgets.PersistentSearchView;

import app.sync.ContextHolder;

import app.sync.ErrorReporter;
import e.a.a.image.BitmapCacheManager;
import app.common.base.util.CrashlyticsHelper;

import io.fabric.sdk.android.Fabric;

public abstract class AbstractBravoviaActivity extends AppCompatActivity {
    private static final String TAG = "AbstractBravoviaActivity";
    /**
     * Assigned by the members injector; showCrashlyticsAgreement reads it, so it must be set
     * before that call.
     */
    public PrefManager settings;
    protected AnalyticsReporter analyticsReporter;
    protected CallbackManager callbackManager;
    /**
     * Set from getStatusBarHeight in onCreate and subtracted from each touch y.
     */
    private int statusBarHeight;
    /**
     * The menu last passed to onPrepareOptionsMenu; while it is null, invalidateOptionsMenu saves
     * nothing.
     */
    private Menu menu;
    /**
     * Hierarchy state of the expanded search views, filled by invalidateOptionsMenu and read back
     * by onPrepareOptionsMenu.
     */
    private SparseArray<Parcelable> searchViewStates;
    private boolean searchViewExpanded = false;
    /**
     * Limits the consent dialog to one showing per onCreate.
     */
    private boolean crashlyticsDialogShown = false;
    // last touch coordinates, y relative to the status bar
    float touchX;
    float touchY;

    public AnalyticsReporter getAnalyticsReporter() {
        return analyticsReporter;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        touchX = ev.getX();
        // For example, a raw y of 300 with a 72 pixel status bar stores 228.
        touchY = ev.getY() - statusBarHeight;
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            ErrorReporter.report(e);
            return false;
        }
    }

    @Override
    @Deprecated
    public FragmentManager getFragmentManager() {
        return super.getFragmentManager();
    }

    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    public float getTouchX() {
        return touchX;
    }

    @Override
    public void invalidateOptionsMenu() {

        if (menu != null) {
            // A fresh array each time drops states from an earlier rebuild; the flag records
            // whether any search view was open.
            searchViewStates = new SparseArray<>();
            searchViewExpanded = false;
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                View view = item.getActionView();
                if (view != null && view instanceof PersistentSearchView && item.isActionViewExpanded()) {
                    // All matching views write into this one array, keyed by their view ids.
                    view.saveHierarchyState(searchViewStates);
                    searchViewExpanded = true;
                }
            }
        }

        // Saving has to happen before this call, because the menu is rebuilt after it and
        // onPrepareOptionsMenu then restores from the array.
        super.invalidateOptionsMenu();
    }

    public float getTouchY() {
        return touchY;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Asks the platform for its status bar dimension; getIdentifier returns 0 when none
        // exists, and the result then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Shows the dialog only when the agreement is required, not yet answered and no Crashlytics
     * user id is set. It returns early when Fabric.isInitialized() is true.
     */
    protected void showCrashlyticsAgreement() {
        if (Fabric.isInitialized()) {
            return;
        }

        if (!settings.isCrashlyticsAgreementRequired()) {
            return;
        }

        if (settings.isUserConsentCrashlyticsAsked()) {
            return;
        }

        String amdId = CrashlyticsHelper.getUserId(this);
        // A null or empty user id counts as not set; the flag prevents a second dialog from this
        // instance.
        if ((amdId == null || CrashlyticsHelper.isEmpty(amdId)) && !crashlyticsDialogShown) {
            new ConsentDialogFragment().show(getSupportFragmentManager(), "CrashlyticsAgreementDialog");
            crashlyticsDialogShown = true;
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the Facebook callback manager after the framework has handled it.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs first, before any other setup in this method.
        DependencyInjectionHelper.getComponent(ContextHolder.context).inject(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The overlap flags are set before super.onCreate, and only on Lollipop and later,
            // where these window methods exist.
            getWindow().setAllowEnterTransitionOverlap(true);
            getWindow().setAllowReturnTransitionOverlap(true);
        }

        super.onCreate(savedInstanceState);

        Rect r = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(r);
        // Stored for dispatchTouchEvent, which subtracts it from every touch.
        statusBarHeight = getStatusBarHeight();
        // Create the Facebook callback manager
        callbackManager = CallbackManager.Factory.create();
        BitmapCacheManager.refreshCacheSizes();
        // Reset so that a newly created instance may show the consent dialog again.
        crashlyticsDialogShown = false;
        AppLog.debug(TAG, "onCreate(): " + this.getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // This callback and the other lifecycle callbacks below only log the concrete subclass
        // name after the framework call.
        super.onDestroy();
        AppLog.debug(TAG, "onDestroy(): " + this.getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppLog.debug(TAG, "onPause(): " + this.getClass().getSimpleName());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so that invalidateOptionsMenu can walk these items before the next rebuild.
        this.menu = menu;

        // Restores only when the last invalidate found an expanded search view; each
        // PersistentSearchView item is then expanded and handed the saved states.
        if (searchViewStates != null && searchViewExpanded) {
            for (int i = 0; i < menu.size(); i++) {
                MenuItem item = menu.getItem(i);
                View view = item.getActionView();
                if (view != null && view instanceof PersistentSearchView) {
                    item.expandActionView();
                    view.restoreHierarchyState(searchViewStates);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppLog.debug(TAG, "onResume(): " + this.getClass().getSimpleName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLog.debug(TAG, "onStart(): " + this.getClass().getSimpleName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLog.debug(TAG, "onStop(): " + this.getClass().getSimpleName());
    }
}
