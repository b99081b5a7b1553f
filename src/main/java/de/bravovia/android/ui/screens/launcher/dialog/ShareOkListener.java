package de.bravovia.android.ui.screens.launcher.dialog;

import android.content.DialogInterface;

import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;

/**
 * This class implements the callback method onClick for the dialog ok action.
 * 
 */
class ShareOkListener implements DialogInterface.OnClickListener {

	final ShareAccountCreatedDialog dialog;

	ShareOkListener(final ShareAccountCreatedDialog paramDialog) {
		dialog = paramDialog;
	}

	/**
	 * User clicks on ok button of the dialog --> open the init activity.
	 */
	@Override
	public void onClick(final DialogInterface paramDialogInterface, final int paramInt) {

		// Nothing happens when the fragment is detached or hosted by another activity type, so no
		// init activity opens then.
		if (dialog.getActivity() != null && dialog.getActivity() instanceof BaseLoginActivity) {

			((BaseLoginActivity) dialog.getActivity()).openInitActivity();
		} 
	}

}
