/*
 * Opens the change-picture dialog from the free-mode picture picker, hosted in the feedback
 * fragment's child fragment manager under the tag "DialogChangePicture".
 */
package de.bravovia.android.ui.screens.feedback;

import android.view.View;
import android.view.View.OnClickListener;

import de.bravovia.android.ui.freemode.PicturePickerFragment;

class ChangePictureClickListener implements OnClickListener {
	final BaseFeedbackFragment fragment;
	ChangePictureClickListener(final BaseFeedbackFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		final PicturePickerFragment.ChangePictureDialogFragment dialog = new PicturePickerFragment.ChangePictureDialogFragment();
		// The child manager ties the dialog to the feedback fragment rather than to the activity.
		dialog.show(fragment.getChildFragmentManager(),
				"DialogChangePicture");
	}
}
