/*
 * Opens the privacy settings screen through the app's navigation controller when the privacy entry
 * is clicked, and returns true to mark the click as handled. Unlike the other entries, it logs no
 * analytics event.
 */
package de.bravovia.android.ui.fragments.settings;

import android.support.v7.preference.Preference;

import de.bravovia.android.ui.AppNavigationController;
import de.bravovia.android.ui.Screen;

class PrivacyPreferenceClickListener implements Preference.OnPreferenceClickListener {
    PrivacyPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        AppNavigationController.getInstance().navigateTo(Screen.SETTINGS_PRIVACY);
        return true;
    }
}
