/*
 * Copies a tapped previous-load suggestion into the load field, where its range watcher applies.
 * If the load field has focus, it then moves focus to the next view below so entry can continue.
 */
package de.bravovia.android.ui.screens.overlay.base;

import android.view.View;
import android.widget.TextView;

class SuggestionClickListener implements View.OnClickListener {
    final AddSetsOverlay overlay;

    SuggestionClickListener(AddSetsOverlay overlay) {
        this.overlay = overlay;
    }

    @Override
    public void onClick(View v) {
        if(v instanceof TextView)
            overlay.loadInput.setText(((TextView)v).getText());
        if(overlay.loadInput.hasFocus()) {
            View view = overlay.loadInput.focusSearch(View.FOCUS_DOWN);
            if(view != null) {
                view.requestFocus();
            }
        }
    }
}
