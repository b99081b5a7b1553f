/*
 * Waits for a global layout pass of a view, then starts the fragment's session controller if one
 * exists.
 */
package de.bravovia.android.ui.freemode;

import android.view.View;
import android.view.ViewTreeObserver;

class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final AbstractWorkoutFragment fragment;
    final View view;

    LayoutReadyListener(AbstractWorkoutFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.sessionController != null) {
            fragment.sessionController.onStart();
        }
        // Unregistering here means the start happens on the first layout pass only, not on every
        // later one.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
