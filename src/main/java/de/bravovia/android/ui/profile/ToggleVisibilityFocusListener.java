package de.bravovia.android.ui.profile;

import android.view.View;

/**
 * Toggles a companion view as the focus of another view changes.
 */
class ToggleVisibilityFocusListener implements View.OnFocusChangeListener {

    final ProfileFragment profile;
    final View view;

    ToggleVisibilityFocusListener(ProfileFragment profile, View view) {
        this.profile = profile;
        this.view = view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The view is shown only when it is currently gone and focus arrives. Every other case
        // hides it, including gaining focus while the view is already visible.
        if (view.getVisibility() == View.GONE && hasFocus) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
