/*
 * Opens the logout confirmation when the logout entry is clicked, after logging a settings click
 * labelled pref_logout. The dialog title carries the current user's first name.
 */
package de.bravovia.android.ui.fragments.settings;

import android.support.v7.preference.Preference;

import de.bravovia.android.analytics.ActionType;
import de.bravovia.android.analytics.AnalyticsEvent;
import de.bravovia.android.a.user.UserManager;
import de.bravovia.database.User;

class LogoutPreferenceClickListener implements Preference.OnPreferenceClickListener {
    LogoutPreferenceClickListener(PreferencesFragment fragment) {
        this.fragment = fragment;
    }

    final PreferencesFragment fragment;

    @Override
    public boolean onPreferenceClick(Preference preference) {
        User me = UserManager.getInstance().loadUser();
        fragment.analytics.trackEventWithLabel(AnalyticsEvent.SETTINGS, ActionType.CLICK, "pref_logout");
        // The dialog must go into the child fragment manager, because its button listeners look up
        // the settings fragment as its parent and throw otherwise.
        PreferencesFragment.LogoutConfirmDialog.newInstance(me.getFirstName()).show(fragment.getChildFragmentManager(), "LogoutConfirmDialog");
        return false;
    }
}
