/*
 * Opens the catalog filter panel when it is closed and closes it when it is open, in response to a
 * click.
 */
package de.bravovia.android.ui.layout;

import android.view.View;

class CatalogFilterClickListener implements View.OnClickListener {
    final ExerciseCatalogFilter filter;

    CatalogFilterClickListener(ExerciseCatalogFilter filter) {
        this.filter = filter;
    }

    /**
     * Any other slideState value, such as 1, is ignored, so clicks in that state do nothing.
     */
    @Override
    public void onClick(View v) {
        // toggle only from the closed (0) or opened (2) state
        if (filter.slideState == 0) {
            filter.show();
        } else if (filter.slideState == 2) {
            filter.hide();
        }
    }
}
