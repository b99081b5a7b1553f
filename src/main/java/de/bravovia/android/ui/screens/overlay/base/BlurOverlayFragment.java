/*
 * Base fragment for overlays drawn over a blurred background, shown and closed through the
 * fragment back stack. show2() marks the overlay as pushed, shows it with reveal animators and
 * adds a back-stack entry under a per-class tag; close() marks it as popped and pops back through
 * that entry. The platform then calls onHiddenChanged, which animates from the last touch point
 * only when the state really changes and reports each show or hide to a listener. That listener is
 * the parent fragment if there is one, otherwise the activity.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.bravovia.android.R;
import de.bravovia.android.activity.AbstractBravoviaActivity;
import de.bravovia.android.ui.freemode.AbstractFragment;
import de.bravovia.android.ui.layout.AnimationHelper;
import de.bravovia.android.CommonUtils;
import de.bravovia.common.log.AppLog;

public abstract class BlurOverlayFragment extends AbstractFragment {

    private static final String TAG = "de.bravovia.android.ui.screens.overlay.base.BlurOverlay";

    /**
     * Hosts get the plain callbacks before any animation starts; when no animation runs, the
     * Finished variants follow at once.
     */
    public interface OverlayClosedListener {
        void onOverlayHidden(BlurOverlayFragment closedOverlay);

        void onOverlayShown(BlurOverlayFragment shownOverlay);

        void onOverlayHideFinished(BlurOverlayFragment closedOverlay);

        void onOverlayShowFinished(BlurOverlayFragment shownOverlay);
    }

    /**
     * Built from the runtime class, so every overlay of one concrete class uses the same
     * back-stack name in show2 and close.
     */
    private final String backStackTag = "Backstack:" + getClass().getName();
    /**
     * Set by show2 and cleared on the next show callback, so isShowing stays true while the show
     * transaction is pending.
     */
    private boolean pushed = false;
    private boolean popped = false;
    /**
     * Mirrors the last value passed to onHiddenChanged, so a repeated hide or show can be told
     * apart from a real change.
     */
    private boolean hidden = false;

    private View.OnClickListener dismissClickListener = new NoOpClickListener(this);

    /**
     * Casts without a check, so a parent fragment or activity that does not implement
     * OverlayClosedListener throws ClassCastException here.
     */
    private OverlayClosedListener getOverlayListener(){
        if(getParentFragment() != null){
            return (OverlayClosedListener)getParentFragment();
        }else{
            return (OverlayClosedListener)getActivity();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Reveal coordinates stay null unless the host is an AbstractBravoviaActivity, which
        // supplies the last touch point.
        Integer revealX = null;
        Integer revealY = null;
        if(getActivity() instanceof AbstractBravoviaActivity){
            revealX = (int) ((AbstractBravoviaActivity)getActivity()).getTouchX();
            revealY = (int) ((AbstractBravoviaActivity)getActivity()).getTouchY();
        }

        OverlayClosedListener listener = getOverlayListener();

        if (hidden) {
            // fragment hidden
            popped = false;
            CommonUtils.toggleSoftKeyboard(getView(), false);
            // Previous state was shown, so this is a real hide: notify first, then animate; the
            // runnable receives the listener.
            if (!this.hidden) {
                // invoke that onOverlayHidden is called before animation begins
                if (listener != null) {
                    listener.onOverlayHidden(this);
                }
                AnimationHelper.getInstance().hideFragment(
                        this,
                        new InvalidateMenuRunnable(this, listener), revealX, revealY);
            } else {
                // already hidden, so no animation
                if (listener != null) {
                    listener.onOverlayHidden(this);
                    listener.onOverlayHideFinished(this);
                }
            }
        } else {
            // fragment shown
            pushed = false;
            // this.hidden still holds the previous state, so true here means a change from hidden
            // to shown, which gets the reveal animation.
            if(this.hidden){
                if (listener != null) {
                    listener.onOverlayShown(this);
                }

                if (this.hidden) {
                    AnimationHelper.getInstance().showFragment(this,
                            new RelayoutRunnable(this, listener), revealX, revealY);
                }
            }else{
                // just show
                if (listener != null) {
                    listener.onOverlayShown(this);
                    listener.onOverlayShowFinished(this);
                }
            }
        }

        AppLog.error(TAG, (hidden ? "Hidden" : "Shown") + ": " + getLogTag());

        // Runs for every change, which requires an attached activity.
        getActivity().invalidateOptionsMenu();
        // Updated last so both branches above compare against the previous state.
        this.hidden = hidden;
    }

    public void close() {
        // Set before the pop runs, so isShowing turns false at once.
        popped = true;
        pushed = false;
        // POP_BACK_STACK_INCLUSIVE also removes the entry named by the tag and any entries above
        // it.
        getFragmentManager().popBackStack(
                backStackTag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public boolean isShowing() {
        // False after close(). Otherwise true while visible or while a show is still pending.
        return !popped && (!isHidden() || pushed);
    }

    public void show2() {
        pushed = true;
        popped = false;
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();

        // The same enter and exit animators are used for the pop animations, so going back plays
        // the same reveal.
        ft.setCustomAnimations(R.animator.fragment_reveal_enter, R.animator.fragment_reveal_exit, R.animator.fragment_reveal_enter, R.animator.fragment_reveal_exit);

        ft.show(this);
        // Uses the same tag that close() passes, so both refer to this overlay's entry.
        ft.addToBackStack(backStackTag);
        // commitAllowingStateLoss lets the overlay open even after the activity has saved its
        // state, at the cost of this entry being lost if state is restored.
        ft.commitAllowingStateLoss();
    }

    protected abstract View createOverlayView(LayoutInflater lf, ViewGroup container, Bundle b);

    @Override
    public final ViewGroup onCreateView(LayoutInflater lf, ViewGroup container, Bundle b) {
        ViewGroup result = (ViewGroup) lf.inflate(R.layout.blurbg, container, false);

        result.findViewById(R.id.overlay_blur_background).setOnClickListener(dismissClickListener);

        View overlayView = createOverlayView(lf, result, b);

        return result;
    }
}
