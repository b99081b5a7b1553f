/*
 * On every TimeAnimator frame, refreshes the owning wheel's rest time for its current state,
 * passing false. The frame timing arguments are ignored.
 */
package de.bravovia.android.ui.layout;

import android.animation.TimeAnimator;

/**
 * TimeListener for updating rest times
 * 
 */
class WheelStateListener implements TimeAnimator.TimeListener {
	
	final AnimatedStartWheel owner;

	WheelStateListener(AnimatedStartWheel owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeUpdate(TimeAnimator animation, long totalTime, long deltaTime) {
		owner.updateRestTime(owner.currentState, false);
	}

}
