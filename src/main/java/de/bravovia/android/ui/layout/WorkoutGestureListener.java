/*
 * Turns gestures on an ExpandableOptionsView into actions. A long press goes to
 * onContentLongPress. A horizontal scroll opens or closes the options panel with animation and
 * sets owner.intercepting, so the owner cancels its children's touches for the rest of the
 * gesture.
 */
package de.bravovia.android.ui.layout;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture listener for interpreting motion events for expandable views
 * 
 */
class WorkoutGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final ExpandableOptionsView owner;

	WorkoutGestureListener(ExpandableOptionsView owner) {
		this.owner = owner;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		owner.onContentLongPress();

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

		if (!owner.allowOptions) {
			// Returning false leaves the scroll unconsumed.
			return false;
		}

		// E.g. not intended for option panel
		if (Math.abs(distanceX) <= Math.abs(distanceY)) {
			// Ties count as vertical: distanceX 5 with distanceY 5 is ignored.
			return false;
		}
		
		if (owner.animator != null && owner.animator.isRunning()) {
			return false;
		}

		// Swipe in
		if (distanceX > 0) {

			// Set even when the panel is already open, so the rest of the swipe still goes to the
			// owner and not its children.
			owner.intercepting = true;
			// Already fully shown -> ignore
			if (owner.optionsContainer.getWidth() == 0) {
				owner.animateOptions(true,true);
				owner.requestDisallowInterceptTouchEvent(true);
			}

		} else {// Swipe out

			owner.intercepting = true;
			if (owner.optionsContainer.getWidth() != 0) {
				owner.animateOptions(false,true);
				owner.requestDisallowInterceptTouchEvent(true);
			}

		}
		return true;

	}

}
