package de.bravovia.android.ui.screens.launcher;

import android.view.ViewTreeObserver;

/**
 * Listener for the global layout-changed-event which removes itself after the first call.
 */
class LayoutReadyListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final ActivityStarting activity;

	LayoutReadyListener(ActivityStarting activity) {this.activity = activity;}

	@Override
	public void onGlobalLayout() {
		// Removed first so the saved overlay is restored only once, after the first layout.
		activity.pagerContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		activity.showSavedOverlay();
	}

}
