/*
 * Base fragment that times and logs its lifecycle, chooses its enter and exit animators, and ties
 * the fragment to a shared Google Fit client. onCreate looks up the client and has its fields
 * injected. onStart then drops the client when Fit is disabled in settings, or else registers this
 * fragment for connection callbacks, which onStop removes again. onCreateAnimator builds a
 * circular reveal around the coordinates the host activity reports, inflates other animator
 * resources with the fraction properties swapped in, or keeps the view visible while a removed
 * parent exits. Subclasses supply getLogTag and may call loadLatestBodyData, which hands the date
 * of the newest stored weight entry to a background load task.
 */
package de.bravovia.android.ui.freemode;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Property;
import android.view.View;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.fitness.result.DataReadResult;

import de.bravovia.android.GlobalState;
import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.analytics.AnalyticsReporter;
import de.bravovia.android.prefs.PrefManager;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.android.core.googlefit.GoogleFitClient;
import de.bravovia.android.ui.ActivityMain;
import de.bravovia.android.ui.workout.tasks.callbacks.ScreenHost;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.common.log.AppLog;
import de.bravovia.database.BodyData;
import de.bravovia.database.DatabaseHelper;
import de.bravovia.database.enums.BodyMetric;
import e.a.a.image.BitmapCacheManager;

import java.lang.reflect.Field;

public abstract class AbstractFragment extends Fragment implements GoogleFitClient.GoogleFitClientCallbacks {
    /**
     * Public so AbstractFragmentInjector can assign both fields; onStart reads settings, so the
     * inject call in onCreate must have run before it.
     */
    public AnalyticsReporter component2;
    public PrefManager settings;
    /**
     * Shared Google Fit client, or null when none was found or onStart released it; every use in
     * this class checks for null first.
     */
    GoogleFitClient fitClient;
    FragmentVisibilityListener visibilityListener;
    /**
     * Timestamp in ms of the latest lifecycle mark; logElapsed measures from it and replaces it,
     * so each log line covers the span since the previous mark.
     */
    private long lastLifecycleTime;
    /**
     * Property objects that replaceFractionProperties puts in place of the "yFraction" and
     * "xFraction" names in inflated animators; the string given here is only the Property's own
     * name.
     */
    private Property<View, Float> translationYFraction = new HeightTranslationProperty(this, float.class, "translation_y_fraction");
    private Property<View, Float> translationXFraction = new WidthTranslationProperty(this, float.class, "translation_x_fraction");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Starts the first timed span, which onStart logs under the label onCreate().
        lastLifecycleTime = System.currentTimeMillis();

        // Looked up before injection, so settings is not consulted here; whether Fit is enabled is
        // only checked in onStart.
        fitClient = GoogleFitClient.Builder.findFragmentClient(getActivity());

        super.onCreate(savedInstanceState);
        GlobalState.getInstance().getComponent().inject(this);
        BitmapCacheManager.refreshCacheSizes();
        AppLog.debug(getLogTag(), "onCreate()");
    }


    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        // Stays null when the parent is not being removed and nextAnim is 0; a null return leaves
        // the animation choice to the fragment framework.
        Animator animator = null;
        Fragment parentFragment = getParentFragment();

        if (!enter && parentFragment != null && parentFragment.isRemoving()) {
            // The parent is being removed: keep this view fully visible
            // for as long as the parent's exit animation runs.
            animator = ObjectAnimator.ofFloat(getView(), "alpha", 1.0F, 1.0F);
            // The hold lasts as long as the parent's pending animator, or 250 ms when that cannot
            // be read.
            animator.setDuration(getNextAnimationDuration(parentFragment, 250L));
        } else {
            // These stay null when the host is not an AbstractBravoviaActivity, and are handed to
            // createCircularReveal as they are.
            Integer ax, ay;
            if (getActivity() instanceof AbstractBravoviaActivity) {
                AbstractBravoviaActivity activity = (AbstractBravoviaActivity) getActivity();
                // The float coordinates are truncated to int and boxed.
                ax = (int) activity.getTouchX();
                ay = (int) activity.getTouchY();
            } else {
                ax = null;
                ay = null;
            }

            // Reveal resources are not inflated: on Lollipop and later they become a circular
            // reveal around (ax, ay), with true passed for enter and false for exit, and older
            // versions fall back to the plain fragment_enter and fragment_exit animators.
            if (nextAnim == R.animator.fragment_reveal_enter) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animator = AnimationHelper.createCircularReveal(getView(), ax, ay, true);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_enter);
                }
            } else if (nextAnim == R.animator.fragment_reveal_exit) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    animator = AnimationHelper.createCircularReveal(getView(), ax, ay, false);
                } else {
                    animator = AnimatorInflater.loadAnimator(getActivity(), R.animator.fragment_exit);
                }
            } else if (nextAnim != 0) {
                // Any other non-zero resource is inflated as is, and its xFraction and yFraction
                // animators are rebound to this fragment's Property objects before listeners are
                // attached.
                animator = AnimatorInflater.loadAnimator(getActivity(), nextAnim);
                replaceFractionProperties(animator);

                // replaceFractionProperties tolerates null because neither instanceof test matches
                // it, so the null check can come after it.
                if (animator != null) {
                    animator.addListener(new ViewAnimationListener(this, enter));
                }
            }
        }

        if (animator != null) {
            // Every non-null animator, from any branch, gets the visibility listener along with
            // the enter flag.
            animator.addListener(new VisibilityAnimatorListener(this, enter));
        }

        return animator;
    }

    @Override
    public void onDestroy() {
        // Each label names the callback that set the previous mark, following the chain onCreate,
        // onStart, onResume and onPause, onStop, onDestroy; here the span since onStop is logged.
        lastLifecycleTime = logElapsed(lastLifecycleTime, "onStop()");

        super.onDestroy();
        AppLog.debug(getLogTag(), "onDestroy()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        AppLog.debug(getLogTag(), "onDestroyView()");
    }

    @Override
    public void onPause() {
        // Only resets the mark: the span from onResume to onPause is not logged, and onStop
        // reports the time since here as onPause().
        lastLifecycleTime = System.currentTimeMillis();

        super.onPause();
        AppLog.debug(getLogTag(), "onPause()");
    }

    @Override
    public void onResume() {
        // Logs the span since the previous mark under the label onStart().
        lastLifecycleTime = logElapsed(lastLifecycleTime, "onStart()");

        super.onResume();
        AppLog.debug(getLogTag(), "onResume()");

        // Only subclasses that implement ScreenHost close the drawer on resume, and only while
        // attached to an ActivityMain.
        if (this instanceof ScreenHost && isAdded() && getActivity() instanceof ActivityMain) {
            ((ActivityMain) getActivity()).closeDrawerIfOpen();
        }
    }

    @Override
    public void onStart() {
        // Logs the span since the previous mark under the label onCreate().
        lastLifecycleTime = logElapsed(lastLifecycleTime, "onCreate()");

        super.onStart();
        AppLog.debug(getLogTag(), "onStart()");

        // A client found in onCreate is released and dropped when Fit has been turned off in
        // settings, so the rest of the fragment sees null and the registration below is skipped.
        if (!settings.isGoogleFitEnabled() && fitClient != null) {
            fitClient.release();
            fitClient = null;
        }
        if (fitClient != null) {
            // onStop undoes this registration, so callbacks arrive only between onStart and
            // onStop.
            fitClient.addCallbacks(this);
        }
    }

    @Override
    public void onStop() {
        lastLifecycleTime = logElapsed(lastLifecycleTime, "onPause()");

        super.onStop();
        AppLog.debug(getLogTag(), "onStop()");

        if (fitClient != null) {
            fitClient.removeCallbacks(this);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppLog.debug(getLogTag(), "onViewCreated()");
    }

    protected abstract String getLogTag();

    /**
     * Only hides the keyboard, and only when the host is an AbstractBravoviaActivity; other hosts
     * are left as they are.
     */
    public void refreshActivityState() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractBravoviaActivity) {
            AbstractBravoviaActivity bravoviaActivity = (AbstractBravoviaActivity) activity;
            bravoviaActivity.hideKeyboard();
        }
    }

    protected void invalidateMenu() {
        // isAdded guards getActivity, which returns null while the fragment is not attached.
        if (isAdded()) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Attaches a client only when Fit is enabled and none is held; this method makes no
     * addCallbacks call itself, that happens in onStart.
     */
    protected void initGoogleFit() {
        if (settings.isGoogleFitEnabled() && fitClient == null) {
            fitClient = GoogleFitClient.Builder.attachClient(getActivity());
        }
    }

    /**
     * Logs now minus start under the given label and returns now, which callers store as the next
     * mark. Example: start 1000 and now 1250 log "onCreate() took: 250 ms" and return 1250.
     */
    private long logElapsed(long start, String type) {
        long curStamp = System.currentTimeMillis();
        long millis = curStamp - start;
        AppLog.debug(getLogTag(), type + " took: " + millis + " ms");
        return curStamp;
    }

    /**
     * Reads the support Fragment's private mNextAnim field by reflection to find the animator
     * resource the parent is about to run, then returns that animator's longest duration.
     */
    private static long getNextAnimationDuration(Fragment parentFragment, long defValue) {
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(parentFragment);
            // An id that names no animator resource makes loadAnimator throw
            // Resources.NotFoundException, which lands in the catch and yields defValue.
            Animator nextAnim = AnimatorInflater.loadAnimator(parentFragment.getActivity(), nextAnimResource);

            // ... and if it can be loaded, return that animation's duration.
            return (nextAnim == null) ? defValue : getAnimationDuration(nextAnim, 0);
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            // Only these three exceptions are caught; any other one propagates to
            // onCreateAnimator.
            AppLog.warning("AbstractFragment", "Unable to load next animation from parent: " + ex.getMessage());
            return defValue;
        }
    }

    /**
     * Returns the longest duration found, recursing into AnimatorSet children and never going
     * below defValue. Example: a set holding animators of 200 and 300 ms with defValue 0 returns
     * 300, because start delays and sequential order are not added up.
     */
    public static long getAnimationDuration(Animator anim, long defValue) {
        long duration = defValue;
        if (anim instanceof AnimatorSet) {
            AnimatorSet animSet = (AnimatorSet) anim;
            for (Animator a : animSet.getChildAnimations()) {
                duration = Math.max(getAnimationDuration(a, duration), duration);
            }
        } else {
            duration = Math.max(anim.getDuration(), duration);
        }
        return duration;
    }

    /**
     * Walks nested AnimatorSets and swaps the xFraction or yFraction name of each ObjectAnimator
     * for this fragment's matching Property. The value is then applied through that Property
     * instead of a setter looked up by name on the view; all other names are left alone.
     */
    private void replaceFractionProperties(Animator animator) {
        if (animator instanceof AnimatorSet) {
            for (Animator a : ((AnimatorSet) animator).getChildAnimations()) {
                replaceFractionProperties(a);
            }
        } else if (animator instanceof ObjectAnimator) {
            ObjectAnimator objectAnimator = (ObjectAnimator) animator;
            String propertyName = objectAnimator.getPropertyName();
            if (propertyName != null) {
                if (propertyName.equals("xFraction")) {
                    objectAnimator.setProperty(translationXFraction);
                } else if (propertyName.equals("yFraction")) {
                    objectAnimator.setProperty(translationYFraction);
                }
            }
        }
    }

    public void runOnUiThreadIfAdded(Runnable runnable) {
        // Posts to the UI thread only while attached; when the fragment is detached the runnable
        // is dropped rather than queued.
        if (isAdded()) {
            getActivity().runOnUiThread(runnable);
        }
    }

    protected void loadLatestBodyData(GoogleFitClient.BodyDataChangedListener listener) {
        // Nothing runs without a fit client or without a stored weight entry; the listener is only
        // handed to the task, so in those cases it receives nothing from here.
        if (fitClient != null) {
            AsyncTask<Long, Void, DataReadResult> queryTask = new BodyDataLoadTask(this,
                    UserManager.getInstance(), listener);

            BodyData latestWeightData = DatabaseHelper.getInstance().getBodyDataDao().findLatest(BodyMetric.WEIGHT);
            if (latestWeightData != null) {
                // The date of the newest stored weight entry is the task's single Long argument.
                queryTask.execute(latestWeightData.getDate());
            }
        }
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult error) {
        // A Snackbar needs a view to attach to, so nothing is shown once the view is gone; only
        // CANCELED produces a message, while SIGN_IN_FAILED and every other code are ignored.
        if (getView() != null) {
            switch (error.getErrorCode()) {
                case ConnectionResult.SIGN_IN_FAILED:
                    break;
                case ConnectionResult.CANCELED:
                    // LENGTH_INDEFINITE keeps the bar on screen until it is dismissed or its
                    // Manage action is used.
                    Snackbar snackbar = Snackbar.make(getView(), "You canceled connecting with fit, do you want to disable it?", Snackbar.LENGTH_INDEFINITE);
                    snackbar.setAction("Manage", new GoogleFitErrorClickListener(this));
                    snackbar.show();
                    break;
            }
        }
    }

    public void setVisibilityListener(FragmentVisibilityListener visibilityListener) {
        // Replaces any earlier listener; passing null clears it.
        this.visibilityListener = visibilityListener;
    }

    public interface FragmentVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }
}
