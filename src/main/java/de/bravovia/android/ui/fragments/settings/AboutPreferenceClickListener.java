/*
 * Handles a click on the about entry of the settings screen by logging a settings click event
 * labelled pref_about through the fragment's analytics, then opening the about screen.
 */
package de.bravovia.android.ui.fragments.settings;

import android.content.Intent;
import android.support.v7.preference.Preference;

import de.bravovia.android.analytics.ActionType;
import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.ui.screens.about.ActivityAbout;

class AboutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    AboutPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        fragment.analytics.trackEventWithLabel(AnalyticsEvent.SETTINGS, ActionType.CLICK, "pref_about");

        // The activity is started from the fragment, so any result for request code 1 comes back
        // to the fragment. Returning false leaves the click unconsumed.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), ActivityAbout.class), 1);
        return false;
    }
}
