package de.bravovia.android.ui.layout;

import android.animation.TimeAnimator;

import de.bravovia.common.log.AppLog;

/**
 * AnimationListener that updates the wheels rotation state.
 * 
 */
class WheelSpinListener implements TimeAnimator.TimeListener {
	
	final AnimatedStartWheel owner;

	WheelSpinListener(AnimatedStartWheel owner) {
		this.owner = owner;
	}

	@Override
	public void onTimeUpdate(final TimeAnimator animation, final long totalTime, final long deltaTime) {

		// Changed state has different updating rules

		switch (owner.currentState) {

		// deltaTime is in milliseconds: 0.005 per ms is 5 degrees per second, e.g. 0.08 for a 16
		// ms frame.
		case IDLE:// Constant circling speed on idle time
			owner.wheelAngle += deltaTime * 0.005f;
			
			break;
		default:

			// sweepOffset acts as a velocity pulled toward progressAngle.
			float progressDifference = owner.progressAngle - owner.wheelAngle;

			// Spring Acceleration
			owner.sweepOffset += progressDifference / owner.speedLimit;

			// Damp movement
			owner.sweepOffset *= 1d - Math.exp(-0.0305430d * owner.speedLimit);

			// The step is scaled by 50 / speedLimit, so speedLimit must be non-zero.
			owner.wheelAngle += owner.sweepOffset * 50f / owner.speedLimit;
			
			/* Slow speed reset for speed-o-meter. This is a time-based low-pass filter that runs over each frame. The
			 * difference between last and current value is attenuated by a specific step. */
			
			float speedDifferenceOmeter = owner.speedOMeter.speedValue - owner.speedOMeter.highlightValue;

			// Speed-o-meter
			owner.speedOMeter.highlightValue += 0.1f * speedDifferenceOmeter;

			// The pointer is only redrawn while the gap is above 0.01.
			if (Math.abs(speedDifferenceOmeter) > 0.01) {
				
				// Animate speedOMeterPointerView
				owner.speedOMeter.arrow.setPivotX(owner.speedOMeter.getWidth() - 20);
				owner.speedOMeter.arrow.setPivotY(owner.speedOMeter.getHeight() - 20);

				// A displayValue of 5 maps to 90 degrees, e.g. 2.5 gives 45.
				float angle = owner.speedOMeter.highlightValue / 5f * 90;
				owner.speedOMeter.arrow.setRotation(angle);

				owner.speedOMeter.invalidate();

			}

			// For enabled outer ring
			if (owner.repCount > 11) {
				if (owner.ringView.pulse >= 1) {
					owner.ringView.pulse = 1;

				} else {
					// Speed clamping for outer ring
					double increment = 1d / (owner.speedLimit * 0.4d);
					owner.ringView.pulse += increment;

					if (owner.ringView.pulse > 1) {
						owner.ringView.pulse = 1;
					}

					owner.ringView.invalidate();

					if (owner.debug) AppLog.verbose("AnimatedStartWheel", "Invalidating outer Wheel Segments");

				}
			}

		}

		// Update wheel rotation if angle changed or if state is idle
		if (Math.abs(owner.sweepOffset) > 0.01 || owner.currentState == AnimatedStartWheel.WheelState.IDLE) {
			// The modulo keeps non-negative angles below 360 while wheelAngle itself keeps
			// growing.
			owner.ringView.innerRing.setRotation(owner.wheelAngle % 360.0f);

		}

	}
}
