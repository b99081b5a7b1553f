/*
 * Provides the app's view animations. The factory methods load XML animation resources with the
 * application context from GlobalState. showFragment and hideFragment animate a fragment's root
 * view. On API 21 and later that view gets a circular reveal, centered on the given point or on
 * the view's center when a coordinate is null. The reveal's radius reaches the corner farthest
 * from that point. Earlier versions play the grow-in or grow-out resource instead. Listener
 * objects carry the supplied Runnable and run it when the animation finishes.
 */
package de.bravovia.android.ui.layout;

import android.animation.Animator;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import core.android.base.ScreenInfo;
import de.bravovia.android.GlobalState;
import de.bravovia.android.R;

public class AnimationHelper {

    // Singleton
    private static AnimationHelper instance;

    public AnimationHelper() {
        initialize();
    }

    public static AnimationHelper getInstance() {
        if (instance == null) {
            instance = new AnimationHelper();
        }
        return instance;
    }

    private void initialize() {

    }

    /**
     * Every create method loads a new Animation from its resource on each call, so a caller can
     * attach its own listener without affecting other users.
     */
    public Animation createEnterBottomAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.enter_bottom);
    }

    public Animation createFadeInAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.fadein);
    }

    public Animation createFadeInSlowAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.fadein_slow);
    }

    public Animation createFadeOutAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.fadeout);
    }

    public Animation createFadeOutSlowAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.fadeout_slow);
    }

    public Animation createGrowInAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.growin);
    }

    public Animation createGrowOutAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.growout);
    }

    public Animation createPulseAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.pulse);
    }

    public Animation createWheelTextSwitchInAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.wheel_text_switch_in);
    }

    public Animation createWheelTextSwitchOutAnimation() {
        return AnimationUtils.loadAnimation(GlobalState.getAppContext(), R.anim.wheel_text_switch_out);
    }

    /**
     * Hides the provided Fragment with a 'shrink into circle' animation, and runs the provided Runnable after the animation ends.
     * On pre-lollipop devices a grow-out animation is used instead.
     *
     * @param x        the x-coordinate for the animation center-point.
     * @param y        the y-coordinate for the animation center-point.
     */
    public void hideFragment(Fragment fragment, Runnable runnable, Integer x, Integer y) {
        // Nothing happens unless the view exists and is attached, because a circular reveal cannot
        // start on a detached view; in that case the Runnable is never run.
        View v = fragment.getView();
        if (v != null && android.support.v4.view.ViewCompat.isAttachedToWindow(v)) {
            // sendToBack is true, so the view stays visible after the shrink and only the Runnable
            // runs.
            hideView(v, runnable, x, y, true);
        }
    }

    /**
     * Shows the provided Fragment with a 'spawn from circle' animation, and runs the provided Runnable after the animation ends.
     * On pre-lollipop devices a grow-in animation is used instead.
     *
     * @param x        the x-coordinate for the animation center-point.
     * @param y        the y-coordinate for the animation center-point.
     */
    public void showFragment(Fragment fragment, Runnable runnable, Integer x, Integer y) {
        View v = fragment.getView();
        // Only a null view is skipped here; with no view the Runnable is not run.
        if (v != null) {
            // alreadyVisible is true, so the view's visibility is left as it is.
            showView(v, runnable, x, y, true);
        }
    }

    private void showView(View v, Runnable action, Integer x, Integer y, boolean alreadyVisible) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A view that has not been laid out reports a measured size of 0, which would give a
            // zero center and radius; measuring it bounded by the screen size gives
            // createCircularReveal real dimensions.
            if (v.getMeasuredHeight() == 0 || v.getMeasuredWidth() == 0) {
                v.measure(View.MeasureSpec.makeMeasureSpec(ScreenInfo.widthPx, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(ScreenInfo.heightPx, View.MeasureSpec.AT_MOST));
            }
            Animator circularReveal = createCircularReveal(v, x, y, true);
            //make the view visible unless it already is
            if (!alreadyVisible) {
                v.setVisibility(View.VISIBLE);
            }
            // The listener runs the action once, on cancel or on normal end.
            circularReveal.addListener(new RevealShowAnimatorListener(this, action));
            circularReveal.start();
        } else {
            Animation createGrowInAnimation = createGrowInAnimation();
            createGrowInAnimation.setAnimationListener(new FragmentShowAnimationListener(this, action));
            v.startAnimation(createGrowInAnimation);
        }
    }

    private void hideView(View v, Runnable action, Integer x, Integer y, boolean sendToBack) {
        if (Build.VERSION.SDK_INT >= 21) {
            Animator circularReveal = createCircularReveal(v, x, y, false);
            circularReveal.addListener(new RevealHideAnimatorListener(this, sendToBack, v, action));
            circularReveal.start();
        } else {
            Animation createGrowInAnimation = createGrowOutAnimation();
            createGrowInAnimation.setAnimationListener(new FragmentHideAnimationListener(this, action));
            v.startAnimation(createGrowInAnimation);
            // On this path the view is set GONE right after the animation starts, while the reveal
            // path sets it GONE in its listener when the animation ends.
            if (!sendToBack) {
                v.setVisibility(View.GONE);
            }
        }
    }


    //Lollipop only
    public static Animator createCircularReveal(View v, Integer x, Integer y, boolean reveal) {
        // The radius is the distance from (x, y) to the corner of the opposite quadrant. For a
        // 400x300 view with x=100 and y=50, the point is left and above the center (200,150), so
        // radius = hypot(300, 250) ≈ 390.5.
        int centerX = v.getMeasuredWidth() / 2;
        int centerY = v.getMeasuredHeight() / 2;
        // Both coordinates fall back to the center if either is null. For 400x300 that gives
        // (200,150) and radius hypot(200,150) = 250, half the diagonal.
        if (x == null || y == null) {
            x = centerX;
            y = centerY;
        }
        float radius;
        if (y <= centerY) {
            if (x <= centerX) {
                radius = (float) Math.hypot(v.getMeasuredWidth() - x, v.getMeasuredHeight() - y);
            } else {
                radius = (float) Math.hypot(x, v.getMeasuredHeight() - y);
            }
        } else {
            if (x <= centerX) {
                radius = (float) Math.hypot(v.getMeasuredWidth() - x, y);
            } else {
                radius = (float) Math.hypot(x, y);
            }
        }
        // A reveal grows the circle from 0 to radius; a hide shrinks it from radius to 0.
        // ViewAnimationUtils needs API 21.
        return ViewAnimationUtils.createCircularReveal(v, x, y, reveal ? 0 : radius, reveal ? radius : 0);
    }

}
