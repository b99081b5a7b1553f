/*
 * Click handler that finishes the legacy update activity, closing that screen.
 */
package de.bravovia.android.ui.screens.sensor;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ActivityLegacyUpdate update;

    CloseClickListener(final ActivityLegacyUpdate update) {
        this.update = update;
    }

    @Override
    public void onClick(final View v) {
        update.finish();
    }

}
