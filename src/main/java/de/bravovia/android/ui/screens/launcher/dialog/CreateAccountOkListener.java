package de.bravovia.android.ui.screens.launcher.dialog;

import android.content.DialogInterface;

/**
 * This class implements the callback method onClick for the dialog ok action
 * 
 * 
 */
class CreateAccountOkListener implements DialogInterface.OnClickListener {

	final CreateAccountDialog dialog;

	/**
	 * Nothing is done on click; AlertDialog closes itself after a button press, so the stored
	 * dialog is never used here.
	 */
	CreateAccountOkListener(CreateAccountDialog paramDialog) {
		dialog = paramDialog;
	}

	/**
	 * User clicks on ok button of the dialog --> do nothing, dialog is closed
	 * and everything is done
	 */
	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
	}

}
