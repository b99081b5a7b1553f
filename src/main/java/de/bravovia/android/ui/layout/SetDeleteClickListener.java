/*
 * Delete-button handler for a SetLayout: it passes the layout's current set to the edit listener's
 * onDelete, and does nothing when no listener is set.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class SetDeleteClickListener implements View.OnClickListener {
    final SetLayout layout;

    SetDeleteClickListener(SetLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.editListener != null) {
            layout.editListener.onDelete(layout.set);
        }
    }

}
