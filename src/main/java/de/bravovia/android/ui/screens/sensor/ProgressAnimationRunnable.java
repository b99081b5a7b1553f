/*
 * Animates the update progress bar on a sensor page to a new value, keeping one shared animator on
 * the fragment.
 */
package de.bravovia.android.ui.screens.sensor;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;

import de.bravovia.android.R;

class ProgressAnimationRunnable implements Runnable {

    final SensorInfoFragment fragment;
    final View view;
    final int progress;

    ProgressAnimationRunnable(final SensorInfoFragment fragment, final View view, final int progress) {
        this.fragment = fragment;
        this.view = view;
        this.progress = progress;
    }

    @Override
    public void run() {
        if (view != null) {
            ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.sensor_info_update_progress);
            // Cancelling the previous animator keeps two animations from driving the same bar when
            // updates arrive quickly.
            if (fragment.pulseAnimator != null) {
                fragment.pulseAnimator.cancel();
            }
            // ofInt with a single value animates from the bar's current progress to the target
            // over 500 ms, slowing toward the end.
            fragment.pulseAnimator = ObjectAnimator.ofInt(progressBar, "progress", progress);
            fragment.pulseAnimator.setDuration(500L);
            fragment.pulseAnimator.setInterpolator(new DecelerateInterpolator());
            fragment.pulseAnimator.start();
        }
    }
}
