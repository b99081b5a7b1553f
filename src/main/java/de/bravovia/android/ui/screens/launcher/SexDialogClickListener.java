package de.bravovia.android.ui.screens.launcher;

import android.content.DialogInterface;

import de.bravovia.android.R;

/**
 * Listener for the options in the sex-dialog in the ActivityStarting
 */
class SexDialogClickListener implements DialogInterface.OnClickListener {

	final ActivityStarting.SexDialog dialog;

	SexDialogClickListener(ActivityStarting.SexDialog dialog) {this.dialog = dialog;}

	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		// The host may be gone or of another type, in which case the choice is dropped.
		if (dialog.getActivity() instanceof ActivityStarting) {
			// the first option is female, any other is male
			((ActivityStarting) dialog.getActivity()).setSexText(id == 0 ?
					dialog.getResources().getString(R.string.account_female) :
					dialog.getResources().getString(R.string.account_male));
		}
	}

}
