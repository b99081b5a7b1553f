/*
 * Makes a view blink by flipping its pressed state every 500 ms. It reposts itself on the view
 * until the view becomes GONE.
 */
package de.bravovia.android.tutorial;

import android.view.View;

class PressBlinkRunnable implements Runnable {
	boolean pressed;

	final View view;
	final FreeModeTutorial tutorial;

	PressBlinkRunnable(FreeModeTutorial freeModeTutorial, View children) {
		tutorial = freeModeTutorial;
		view = children;
	}

	@Override
	public void run() {
		if (view.getVisibility() != View.GONE) {
			pressed ^= true;
			view.setPressed(pressed);
			view.postDelayed(this, 500);
		}
	}
}
