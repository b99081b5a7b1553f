/*
 * Save-button handler for the rename dialog, which passes the chosen name to
 * EditTemplateFragment.renameWorkout. That method may also finish a pending save.
 */
package de.bravovia.android.ui.template.edit;

import android.content.DialogInterface;
import android.widget.EditText;

class RenameWorkoutListener implements DialogInterface.OnClickListener {
    final EditTemplateFragment.ChangeNameDialogFragment dialogFragment;
    final EditText nameInput;
    final String defaultName;
    final EditTemplateFragment fragment;

    RenameWorkoutListener(final EditTemplateFragment.ChangeNameDialogFragment changeNameDialogFragment, final EditText aNameInput,
                                 final String aDefaultName, final EditTemplateFragment editTemplateFragment) {
        dialogFragment = changeNameDialogFragment;
        nameInput = aNameInput;
        defaultName = aDefaultName;
        fragment = editTemplateFragment;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int id) {
        // An empty field falls back to the hint name, so confirming with nothing typed keeps
        // "Legs" as "Legs". Any typed text, even spaces alone, is used as it is.
        final String name = nameInput.getText().length() != 0 ? nameInput.getText().toString() : defaultName;
        fragment.renameWorkout(name);
    }
}
