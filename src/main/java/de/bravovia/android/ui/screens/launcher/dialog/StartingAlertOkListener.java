/*
 * Handles the OK button of StartingAlertDialog. On ActivityStarting it closes the login panel
 * through dismissLoginPanel(true). On any other host it leaves the activity alone and only logs
 * and reports the mismatch.
 */
package de.bravovia.android.ui.screens.launcher.dialog;

import android.content.DialogInterface;

import app.sync.ErrorReporter;
import de.bravovia.android.ui.screens.launcher.ActivityStarting;
import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;
import de.bravovia.common.log.AppLog;

/**
 * This class implements the callback method onClick for the dialog ok action
 * 
 * 
 */
class StartingAlertOkListener implements DialogInterface.OnClickListener {

	final StartingAlertDialog dialog;

	StartingAlertOkListener(StartingAlertDialog paramDialog) {
		dialog = paramDialog;
	}

	/**
	 * User clicks on ok button of the dialog
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {

		if (dialog.getActivity() instanceof ActivityStarting) {
			((BaseLoginActivity) dialog.getActivity()).dismissLoginPanel(true);
		} else {
			String errorMessage = "Was added to unexpected Activity: "
					+ dialog.getActivity().getClass().getSimpleName();
			AppLog.debug(StartingAlertDialog.TAG, errorMessage);
			// The IllegalStateException only carries the message to the error reporter and is
			// never thrown.
			ErrorReporter.report(new IllegalStateException(errorMessage));
		}
	}

}
