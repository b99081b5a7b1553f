/*
 * Removes an attached image from a feedback form: a click on an image fragment asks its parent
 * fragment, which must be a BaseFeedbackFragment, to drop that image's file.
 */
package de.bravovia.android.ui.screens.feedback;

import android.view.View;
import android.view.View.OnClickListener;

import de.bravovia.android.ui.screens.feedback.BaseFeedbackFragment.ImageFragment;

class ImageFragmentClickListener implements OnClickListener {
	final ImageFragment fragment;

	ImageFragmentClickListener(
			final ImageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		final ImageFragment image = fragment;
		final BaseFeedbackFragment parentFragment = (BaseFeedbackFragment) image.getParentFragment();
		parentFragment.removeImage(image.imageFile);
	}
}
