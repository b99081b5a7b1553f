package de.bravovia.android.ui.screens.launcher.dialog;

import android.content.DialogInterface;

import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;

/**
 * This class implements the callback method onClick for the dialog cancel action.
 * 
 * 
 */
class ShareCancelListener implements DialogInterface.OnClickListener {

	final ShareAccountCreatedDialog dialog;

	ShareCancelListener(ShareAccountCreatedDialog paramDialog) {
		dialog = paramDialog;
	}

	/**
	 * User decides not to share the new account with Facebook --> open the init activity.
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

		// getActivity() is null once the fragment is detached; then the click does nothing and no
		// activity opens.
		if (dialog.getActivity() != null && dialog.getActivity() instanceof BaseLoginActivity) {

			((BaseLoginActivity) dialog.getActivity()).openInitActivity();
		}
	}

}
