package de.bravovia.android.ui.screens.launcher.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import app.sync.ServerConfig;
import e.a.a.ui.dialog.BaseDialogFragment;
import de.bravovia.android.R;

/**
 * This class implements a dialog which informs the user that the account was created. Depending on the configuration
 * it offers to share the creation of the account on Facebook.
 * 
 * 
 */
public class ShareAccountCreatedDialog extends BaseDialogFragment {

	/**
	 * Log tag shared by the share listeners and the share result callback.
	 */
	public static final String TAG = ShareAccountCreatedDialog.class.getCanonicalName();

	/**
	 * Creates the dialog, which either offers to share the new account on Facebook or only confirms the account
	 * creation
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		final AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());

		// Offer to share the new account on Facebook
		if (ServerConfig.offlineMode) {

			// The share offer is shown only when ServerConfig.offlineMode is set; otherwise a
			// plain confirmation appears.
			alert.setMessage(R.string.account_creation_success_share);

			alert.setPositiveButton(R.string.yes, new ShareConfirmListener(this));

			alert.setNegativeButton(getResources().getString(R.string.no), new ShareCancelListener(this));
			// Not cancelable, so the user has to press a button, and that button's listener
			// decides what opens next.
			alert.setCancelable(false);
			alert.create();

			// Only confirm the account creation
		} else {

			alert.setMessage(R.string.account_creation_success);

			alert.setPositiveButton(R.string.ok, new ShareOkListener(this));
			alert.setCancelable(false);
			alert.create();
		}
		setCancelable(false);

		return alert.create();
	}
}
