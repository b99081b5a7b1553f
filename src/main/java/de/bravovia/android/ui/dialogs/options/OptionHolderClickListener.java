/*
 * Turns a tap on an option row into a listener call with the row's enum value and the dialog's
 * extra, then closes the dialog.
 */
package de.bravovia.android.ui.dialogs.options;

import android.view.View;

class OptionHolderClickListener implements View.OnClickListener {
    final OptionsListDialog.ViewHolder holder;
    final OptionsListDialog dialog;

    OptionHolderClickListener(OptionsListDialog.ViewHolder holder, OptionsListDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // When the dialog has no listener, as after onDetach, the tap does nothing and the dialog
        // stays open.
        if (dialog.listener != null) {
            dialog.listener.onOptionSelected(this.holder.value, this.dialog.getExtra());
            dialog.dismiss();
        }
    }
}
