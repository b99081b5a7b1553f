package de.bravovia.android.ui.layout;

import android.view.View;

/**
 * OnAttachStateListener for handling lifecycle of {@link AnimatedStartWheel}.
 * Stops and releases the wheel's animations when the view is detached.
 * 
 */
class WheelAttachListener implements View.OnAttachStateChangeListener {
	
	final AnimatedStartWheel owner;

	WheelAttachListener(AnimatedStartWheel owner) {
		this.owner = owner;
	}

	@Override
	public void onViewAttachedToWindow(final View v) {
	}

	@Override
	public void onViewDetachedFromWindow(View v) {

		// References are cleared after cancelling, so the same animators are not reused after
		// detach.
		owner.stopAnimations();

		if (owner.rotateAnimator != null) {
			owner.rotateAnimator.cancel();
			owner.rotateAnimator = null;
		}

		if (owner.alphaAnimator != null) {
			owner.alphaAnimator.cancel();
			owner.alphaAnimator = null;
		}
	}


}
