/*
 * Applies a wheel state change when run. It clears notifyOnChange, sets the state through
 * setState_internal, then invalidates to redraw.
 */
package de.bravovia.android.ui.layout;

/**
 * Runnable for safely changing a wheels state
 * 
 */
class WheelStateRunnable implements Runnable {
	
	
	final AnimatedStartWheel wheel;
	final AnimatedStartWheel.WheelState state;

	WheelStateRunnable(AnimatedStartWheel wheel, AnimatedStartWheel.WheelState state) {
		this.wheel = wheel;
		this.state = state;
	}

	@Override
	public void run() {
		// Cleared before the state call, so that call sees the flag as false.
		wheel.notifyOnChange = false;
		wheel.setState_internal(state);
		wheel.invalidate();
	}

}
