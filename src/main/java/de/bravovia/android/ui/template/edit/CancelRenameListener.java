/*
 * Negative-button handler for the rename dialog. Its click does nothing, so cancelling leaves the
 * template name unchanged while the alert dialog closes as its buttons normally do.
 */
package de.bravovia.android.ui.template.edit;

import android.content.DialogInterface;

class CancelRenameListener implements DialogInterface.OnClickListener {
	final EditTemplateFragment.ChangeNameDialogFragment dialogFragment;

	CancelRenameListener(final EditTemplateFragment.ChangeNameDialogFragment changeNameDialogFragment) {
		dialogFragment = changeNameDialogFragment;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int id) {
		// No task to perform on cancel click
	}
}
