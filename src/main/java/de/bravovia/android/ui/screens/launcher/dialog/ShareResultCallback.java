/*
 * Receives the outcome of the Facebook share dialog that ShareConfirmListener opens. Cancel, error
 * and success each log at their own level (warning, error, debug) and then open the init activity,
 * so the flow after account creation goes on whatever the share result.
 */
package de.bravovia.android.ui.screens.launcher.dialog;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import de.bravovia.android.ui.screens.launcher.BaseLoginActivity;
import de.bravovia.common.log.AppLog;

/**
 * The callback implementation for the share dialog to get to know about the
 * result of the Facebook share event.
 * 
 * 
 */
class ShareResultCallback implements FacebookCallback<Sharer.Result> {

	final ShareConfirmListener dialog;
	final BaseLoginActivity activity;

	ShareResultCallback(ShareConfirmListener paramDialog,
			BaseLoginActivity paramActivity) {
		dialog = paramDialog;
		// Kept so that every outcome can call openInitActivity on the same login activity.
		activity = paramActivity;
	}

	@Override
	public void onCancel() {
		AppLog.warning(ShareAccountCreatedDialog.TAG,
				"Share create account: Cancel");
		activity.openInitActivity();
	}

	@Override
	public void onError(FacebookException paramFacebookException) {
		AppLog.error(ShareAccountCreatedDialog.TAG,
				"Share create account: Error --> " + paramFacebookException);
		activity.openInitActivity();
	}

	@Override
	public void onSuccess(Sharer.Result paramResult) {
		AppLog.debug(ShareAccountCreatedDialog.TAG,
				"Share create account: Success");
		activity.openInitActivity();
	}
}
